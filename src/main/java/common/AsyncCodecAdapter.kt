/*
 * Runs a MediaCodec in asynchronous mode. Codec callbacks arrive on a dedicated thread, which
 * records input-buffer indices in a queue and keeps the latest output event. initialize must run
 * before any other use; it starts threads, configures and starts the codec, and publishes it to
 * the controller. release undoes these steps in reverse.
 */
package common

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import app.bridge2.CodecController
import codec.BufferEnqueuer
import java.util.concurrent.LinkedBlockingDeque

/** Runs [codec] in asynchronous mode; its callbacks arrive on [callbackThread]. */
class AsyncCodecAdapter(
    @JvmField val codec: MediaCodec,
    private val callbackThread: HandlerThread,
    private val enqueuer: BufferEnqueuer,
    private val controller: CodecController?
) : MediaCodec.Callback() {
    /** The indices of available input buffers, then the output format or error. */
    @JvmField val inputs = LinkedBlockingDeque<Int>()
    /**
     * Holds only the latest of output buffer info, output format or codec error, because each
     * callback overwrites it.
     */
    @JvmField var event: Any? = null
    /**
     * Set only after codec.start returns, so a failed start makes release skip stop.
     */
    private var started = false

    /**
     * Runs on the callback thread's handler; indices queue up in arrival order.
     */
    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) { inputs.add(index) }
    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) { event = info }
    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) { event = format }
    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) { event = e }

    fun release() {
        // The input-queueing thread stops before the codec stops, so no input is queued to a
        // stopped codec.
        enqueuer.shutdown()
        if (started) codec.stop()
        // Cleared before release, so the controller never holds a released codec.
        controller?.codec = null
        codec.release()
        // Quitting the callback thread comes last, after no more callbacks can arrive.
        callbackThread.quit()
    }

    companion object {
        @JvmStatic
        fun initialize(adapter: AsyncCodecAdapter, format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
            // The thread must be started first, because its looper is null before that.
            adapter.callbackThread.start()
            // Set before configure, as MediaCodec requires for asynchronous mode.
            adapter.codec.setCallback(adapter, Handler(adapter.callbackThread.looper))
            adapter.codec.configure(format, surface, crypto, flags)
            adapter.enqueuer.start()
            adapter.codec.start()
            adapter.started = true
            // The controller sees the codec only after it has started.
            adapter.controller?.codec = adapter.codec
        }
    }
}
