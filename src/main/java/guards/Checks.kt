/*
 * Typed null check: returns reference as T, or throws NullPointerException.
 */
package guards

object Checks {
    @JvmStatic
    fun <T> checkNotNull(reference: T?, message: Any?): T = reference ?: throw NullPointerException(message.toString())
}
