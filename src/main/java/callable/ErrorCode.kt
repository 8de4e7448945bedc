/*
 * Error codes for callable calls, which can be derived from an HTTP status.
 */
package callable

import functions.Codes

enum class ErrorCode {
    OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, PERMISSION_DENIED, RESOURCE_EXHAUSTED, ABORTED,
    UNIMPLEMENTED, INTERNAL, UNAVAILABLE, UNAUTHENTICATED;

    companion object {
        // The same HTTP status map as the functions client's.
        @JvmStatic
        fun fromHttpStatus(status: Int) = valueOf(Codes.fromHttpStatus(status).name)
    }
}
