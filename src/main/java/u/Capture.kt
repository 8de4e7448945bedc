/*
 * Supports a still-capture pipeline built on CallbackToFutureAdapter futures. The pipeline, the
 * result listener, the AE precapture step, the post-capture step and the request-complete listener
 * each build a future whose completer goes to a MultiCallback, along with a kind number. Capture
 * callbacks and control tasks later settle those completers. ControlTask either detaches a result
 * listener from a camera control or copies camera availability into a completer. The image ring
 * keeps zero-shutter-lag images in arrival order.
 */
package u

import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.bridge.MultiCallback
import java.util.concurrent.ScheduledExecutorService

/** Still-capture pipeline: waits [timeoutNanos] ns for a 3A result on [control], timing out on [scheduler]. */
class StillCapturePipeline(val timeoutNanos: Long, val control: CameraControl, val scheduler: ScheduledExecutorService) {
    /** Submits still-capture [request]; the future completes when the capture does. */
    fun submitStillCapture(request: H.StillCaptureRequest) = CallbackToFutureAdapter.getFuture(MultiCallback(this, request))
}

/** Capture-result listener: completes [completer] with the first result that [checker] accepts. */
class ResultListener(val checker: n3.ResultChecker) {
    /**
     * Declared before future, so its null initializer runs first; a completer stored while future
     * is being built is not wiped out afterwards. While completer is null, onCaptureResult drops
     * every result.
     */
    var completer: CallbackToFutureAdapter.Completer<Any?>? = null
    /**
     * getFuture passes its completer to the MultiCallback resolver before it returns.
     */
    val future = CallbackToFutureAdapter.getFuture(MultiCallback(this, 10))

    fun onCaptureResult(result: Map<*, *>) {
        // Only accepted results settle the future, and a completer that is already set ignores
        // later values, so the first accepted result wins.
        if (checker.check(result)) completer?.set(result)
    }
}

/** Kind 3 removes listener [argument] from control [subject]; kind 4 settles completer [argument] with availability [subject]'s value. */
class ControlTask(val kind: Int, val subject: Any?, val argument: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every kind other than 3 takes the availability branch, so its subject and argument must
        // have those types or the casts throw ClassCastException.
        when (kind) {
            3 -> (subject as CameraControl).removeListener(argument as ResultListener)
            else -> {
                val value = (subject as B.CameraAvailability).value
                val completer = argument as CallbackToFutureAdapter.Completer<Any?>
                // When there is no value yet, the completer fails with IllegalStateException
                // instead of completing with null.
                if (value != null) completer.set(value) else completer.setException(IllegalStateException("No value yet"))
            }
        }
    }
}

/** State of a still capture; [aePrecaptureTriggered] is true once the AE precapture is triggered. */
class PipelineState {
    var aePrecaptureTriggered = false
}

/** AE precapture step on camera [control]. */
class AePreCapture(val control: CameraControl, val state: PipelineState) {
    fun start() = CallbackToFutureAdapter.getFuture(MultiCallback(this, 6))
}

/** Post-capture step on camera [control]. */
class PostCaptureStep(val control: CameraControl) {
    fun start() = CallbackToFutureAdapter.getFuture(MultiCallback(this, 7))
}

/** Capture callback; kind 0 (the one used) settles [completer] when the capture ends. */
class CaptureCompleteCallback(val kind: Int, val completer: CallbackToFutureAdapter.Completer<Any?>) : H.CaptureCallback {
    override fun onCaptureCompleted() {
        // Completes with null: the future signals only that the capture ended and carries no
        // result.
        completer.set(null)
    }
}

/** Request-complete listener; [completer] settles its [future]. */
class RequestCompleteListener {
    var completer: CallbackToFutureAdapter.Completer<Any?>? = null
    /**
     * As in ResultListener, completer is declared first, so its null initializer runs before the
     * future is built.
     */
    val future = CallbackToFutureAdapter.getFuture(MultiCallback(this, 0))
}

/** Images kept for zero-shutter-lag capture, oldest first. */
class ImageRing {
    /**
     * Images are AutoCloseable, so whatever takes one out of the deque is responsible for closing
     * it.
     */
    val images = ArrayDeque<AutoCloseable>()

    fun enqueue(image: AutoCloseable) {
        images.addLast(image)
    }
}

/** Zero-shutter-lag control holding the [imageRing]. */
class ZslControl {
    val imageRing = ImageRing()
}
