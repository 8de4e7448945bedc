package z3

object d_2 {
    /** Wraps [error] as a failed result. */
    @JvmStatic
    fun d(error: Throwable): Any = Result.failure<Any?>(error)
}
