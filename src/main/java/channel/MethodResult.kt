package channel

/** Where the reply to a method call goes. */
interface MethodResult
