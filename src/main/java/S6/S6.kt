package S6

import android.util.Log

object W_2 {
    /** The error reply: [code, message, details] for a z8.v_2, else [class, message, cause and stack trace]. */
    @JvmStatic
    fun s(error: Throwable): List<Any?> =
        if (error is z8.v_2) {
            listOf(error.a, error.message, error.b)
        } else {
            listOf(error.javaClass.simpleName, error.message, "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}")
        }
}

class Timestamp(val a: Long, val b: Int)

/** One write result: the values of its field transforms. */
class Entry(val a: List<Any?>)

/** Commit response: entries [b], all at time [a]. */
class w_2(val a: Timestamp, val b: List<Entry>) {
    fun v() = a

    fun y() = b.size

    fun x(index: Int) = b[index]
}
