/*
 * Maps an HTTP status code to a function error Code, one exact status per Code.
 */
package functions

object Codes {
    /**
     * Unlisted statuses give UNKNOWN: 403 gives PERMISSION_DENIED, while 502 gives UNKNOWN.
     */
    @JvmStatic
    fun fromHttpStatus(status: Int): Code = when (status) {
        200 -> Code.OK
        400 -> Code.INVALID_ARGUMENT
        401 -> Code.UNAUTHENTICATED
        403 -> Code.PERMISSION_DENIED
        404 -> Code.NOT_FOUND
        409 -> Code.ABORTED
        429 -> Code.RESOURCE_EXHAUSTED
        499 -> Code.CANCELLED
        500 -> Code.INTERNAL
        501 -> Code.UNIMPLEMENTED
        503 -> Code.UNAVAILABLE
        504 -> Code.DEADLINE_EXCEEDED
        else -> Code.UNKNOWN
    }
}
