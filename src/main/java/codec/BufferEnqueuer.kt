package codec

import android.media.MediaCodec
import android.os.Handler
import android.os.HandlerThread

/** Queues input buffers to [codec] on its own [thread]. */
class BufferEnqueuer(@JvmField val codec: MediaCodec, private val thread: HandlerThread) {
    @JvmField var handler: Handler? = null

    fun start() {
        thread.start()
        handler = Handler(thread.looper)
    }

    fun shutdown() {
        thread.quit()
    }
}
