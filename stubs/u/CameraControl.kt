// Stand-in for the camera device's controls: results arrive through onCaptureResult, precapture and post-capture end at once.
package u

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class CameraControl(val executor: Executor) {
    val listeners = CopyOnWriteArrayList<ResultListener>()
    val metering = MeteringControl(executor)
    val postCapture = PostCapture()

    fun addListener(listener: ResultListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ResultListener) {
        listeners.remove(listener)
    }

    /** Hands one capture result to every listener. */
    fun onCaptureResult(result: Map<*, *>) {
        listeners.forEach { it.onCaptureResult(result) }
    }
}

class MeteringControl(val executor: Executor) {
    /** Runs the AE precapture, then settles [completer]. */
    fun triggerAePrecapture(completer: CallbackToFutureAdapter.Completer<Any?>) {
        // Completes with null at once; no AE precapture trigger reaches a camera, unlike the
        // camera library.
        executor.execute { completer.set(null) }
    }
}

class PostCapture {
    var invocations = 0

    fun invoke() {
        invocations++
    }
}
