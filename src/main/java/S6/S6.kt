/*
 * Turns throwables into three-element error replies and defines commit-response types: a
 * timestamp, per-write transform results, and a response indexed by write.
 */
package S6

import android.util.Log

object ErrorReply {
    /** The error reply: [code, message, details] for a z8.ChannelError, else [class, message, cause and stack trace]. */
    @JvmStatic
    fun wrap(error: Throwable): List<Any?> =
        if (error is z8.ChannelError) {
            // A channel error keeps its own code and details.
            listOf(error.code, error.message, error.details)
        } else {
            // Any other throwable uses its simple class name as the code, so
            // IllegalStateException("x") gives ["IllegalStateException", "x", "Cause: null,
            // Stacktrace: ..."].
            listOf(error.javaClass.simpleName, error.message, "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}")
        }
}

class Timestamp(val seconds: Long, val nanos: Int)

/** One write result: the values of its field transforms. */
class WriteResult(val transformResults: List<Any?>)

/** Commit response: [writeResults], all at [commitTime]. */
class CommitResponse(val commitTime: Timestamp, val writeResults: List<WriteResult>) {
    fun getWriteResultsCount() = writeResults.size

    /**
     * Valid indices are 0 until the count; any other index throws IndexOutOfBoundsException.
     */
    fun getWriteResults(index: Int) = writeResults[index]
}
