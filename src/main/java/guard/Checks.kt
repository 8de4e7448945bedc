/*
 * Returns ref if non-null, else throws NullPointerException with message's text.
 */
package guard

object Checks {
    @JvmStatic
    fun checkNotNull(ref: Any?, message: Any?): Any = ref ?: throw NullPointerException(message.toString())
}
