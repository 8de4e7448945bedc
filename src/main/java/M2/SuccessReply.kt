/*
 * Wraps a success value as a one-element list, the reply shape for a successful call.
 */
package M2

object SuccessReply {
    /** The success reply. */
    @JvmStatic
    fun wrap(value: Any?): List<Any?> = listOf(value)
}
