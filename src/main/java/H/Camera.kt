/*
 * Small camera types: a completion callback, a still-capture request that collects callbacks, an
 * image-available listener, an image reader and an empty camera info type.
 */
package H

/** Capture callback: [onCaptureCompleted] on completion. */
interface CaptureCallback {
    fun onCaptureCompleted()
}

/** Still-capture request; its submitter invokes the [callbacks]. */
class StillCaptureRequest {
    /**
     * Kept in the order they are added, and duplicates are allowed.
     */
    val callbacks = ArrayList<CaptureCallback>()

    fun addCallback(callback: CaptureCallback) {
        callbacks.add(callback)
    }
}

/** Image-available callback. */
interface ImageAvailableListener {
    fun onImageAvailable(reader: ImageReader)
}

/** Image reader: the newest image, or null when none is ready. */
interface ImageReader {
    /**
     * The caller owns the returned image and must close it; null means no image is ready yet.
     */
    fun acquireLatestImage(): AutoCloseable?
}

/** Camera info. */
class CameraInfo
