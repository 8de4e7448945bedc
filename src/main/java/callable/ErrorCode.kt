package callable

enum class ErrorCode {
    OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, PERMISSION_DENIED, RESOURCE_EXHAUSTED, ABORTED,
    UNIMPLEMENTED, INTERNAL, UNAVAILABLE, UNAUTHENTICATED;

    companion object {
        @JvmStatic
        fun fromHttpStatus(status: Int) = when (status) {
            200 -> OK
            400 -> INVALID_ARGUMENT
            401 -> UNAUTHENTICATED
            403 -> PERMISSION_DENIED
            404 -> NOT_FOUND
            409 -> ABORTED
            429 -> RESOURCE_EXHAUSTED
            499 -> CANCELLED
            500 -> INTERNAL
            501 -> UNIMPLEMENTED
            503 -> UNAVAILABLE
            504 -> DEADLINE_EXCEEDED
            else -> UNKNOWN
        }
    }
}
