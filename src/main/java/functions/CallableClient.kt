package functions

/** The client that sends callable-function requests; the response handler only names it. */
class CallableClient
