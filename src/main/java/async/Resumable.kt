package async

import kotlin.coroutines.Continuation

// A one-shot continuation: only the first resume reaches it.
class Resumable(private val continuation: Continuation<Any?>) {
    private var resumed = false

    /**
     * Later calls return without effect, so a continuation is never resumed twice.
     */
    fun resume(result: Result<Any?>) {
        if (resumed) return
        resumed = true
        continuation.resumeWith(result)
    }
}
