/*
 * Keeps a recorder's reset bookkeeping in public fields: a release future, the video encoder, the
 * current and pending states, and a session. finishRelease closes out a reset by clearing the
 * release future together with the pending state. The static release frees an encoder without
 * touching any recorder.
 */
package video

import encoder.EncoderHandle
import java.util.concurrent.Future

class Recorder {
    @JvmField
    var releaseFuture: Future<*>? = null

    @JvmField
    var videoEncoder: EncoderHandle? = null

    @JvmField
    var pendingState: RecordingState? = null

    @JvmField
    var state: RecordingState? = null

    @JvmField
    var session: Any? = null

    fun updateSession(x: Any?) {
        session = x
    }

    /** Ends a pending reset: the pending state becomes current; the encoder is dropped unless kept. */
    fun finishRelease(keepEncoder: Boolean) {
        // The pending state is copied before it is cleared; if nothing was pending, state becomes
        // null.
        state = pendingState
        pendingState = null
        releaseFuture = null
        if (!keepEncoder) videoEncoder = null
    }

    companion object {
        /**
         * Releases only the given encoder; no recorder field changes.
         */
        @JvmStatic
        fun release(encoder: EncoderHandle) = encoder.release()
    }
}
