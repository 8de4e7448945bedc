/*
 * Creates named, unstarted handler threads for a codec.
 */
package codec

import android.os.HandlerThread

/** Supplies a new, unstarted thread: [which] 0 for codec callbacks, 1 for queueing input. */
class ThreadSupplier(private val suffix: Int, private val which: Int) {
    /**
     * Suffix 3 with which 0 gives "CodecCallback:3". Any other which gives a "CodecQueueing:"
     * name.
     */
    fun get(): Any = HandlerThread((if (which == 0) "CodecCallback:" else "CodecQueueing:") + suffix)
}
