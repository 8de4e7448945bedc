/*
 * Throws IllegalStateException with the message when a condition is false.
 */
package checks

object Preconditions {
    @JvmStatic fun check(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
