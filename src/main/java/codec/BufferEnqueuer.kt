/*
 * Starts and stops the thread that queues input buffers to a codec.
 */
package codec

import android.media.MediaCodec
import android.os.HandlerThread

/** The input-queueing side of [codec]'s adapter; it runs on its own [thread]. */
class BufferEnqueuer(codec: MediaCodec, private val thread: HandlerThread) {
    /**
     * Must run before the thread's looper is used.
     */
    fun start() = thread.start()

    /**
     * Quitting stops the thread's looper.
     */
    fun shutdown() = thread.quit()
}
