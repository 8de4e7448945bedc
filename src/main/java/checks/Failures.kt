package checks

object Failures {
    @JvmStatic
    fun fail(format: String, vararg args: Any?): Throwable = AssertionError("INTERNAL ASSERTION FAILED: " + String.format(format, *args))
}
