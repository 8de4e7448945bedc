/*
 * Builds an AssertionError from a format string and arguments.
 */
package checks

/**
 * Returns the error without throwing it, so the caller writes throw fail(...).
 */
object Failures {
    @JvmStatic
    fun fail(format: String, vararg args: Any?): Throwable = AssertionError(String.format(format, *args))
}
