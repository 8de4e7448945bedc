/*
 * Holds a camera availability value that can be read across threads and starts fetching it as a
 * future. It also holds the display, camera info and surface size that a metering-point factory is
 * built from.
 */
package B

import android.view.Display
import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.Executor

/** Camera availability fetched on [executor]; [value] is the current value. */
class CameraAvailability(val executor: Executor) {
    /**
     * Volatile, so a value written on the executor is seen by readers on other threads.
     */
    @Volatile
    var value: Any? = null

    /** Fetches [value] on [executor]. */
    fun fetch() = CallbackToFutureAdapter.getFuture(camera.bridge.MultiCallback(this, 11))
}

/** Metering-point factory for [display] and camera [cameraInfo], over a [width] x [height] surface. */
class MeteringPointFactory(val display: Display, val cameraInfo: H.CameraInfo, val width: Float, val height: Float)
