/*
 * Tracks an encoder's in-flight buffer tasks, its released flag and the last error reported to it.
 */
package encoder

/** An encoder: its in-flight buffer tasks and the last error reported to it (1 codec error, 0 other). */
class EncoderHandle {
    @JvmField
    val pendingTasks = HashSet<BufferTask>()

    @JvmField
    var released = false

    /**
     * -1 until an error is reported.
     */
    @JvmField
    var errorCode = -1

    @JvmField
    var errorMessage: String? = null

    @JvmField
    var error: Throwable? = null

    /**
     * A later error replaces the earlier code, message and cause.
     */
    fun handleError(code: Int, message: String?, cause: Throwable) {
        errorCode = code
        errorMessage = message
        error = cause
    }

    fun release() {
        // Pending tasks are dropped without being run.
        pendingTasks.clear()
        released = true
    }
}
