package interop

import android.hardware.camera2.CaptureRequest

object CaptureOptions {
    @JvmStatic
    fun optionFor(key: CaptureRequest.Key<*>) = Option("camera2.captureRequest.option." + key.name, key)
}
