/*
 * Assertions that throw IllegalStateException when a condition is false.
 */
package checks

object Assert {
    @JvmStatic
    fun hardAssert(format: String, condition: Boolean, vararg args: Any?) {
        // The message is formatted only when the condition fails.
        if (!condition) throw IllegalStateException(String.format(format, *args))
    }

    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalStateException(message)
}
