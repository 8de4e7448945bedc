package messaging

class CallFailed(@JvmField val code: String, message: String?, @JvmField val details: Any?) : RuntimeException(message)
