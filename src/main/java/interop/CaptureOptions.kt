/*
 * Wraps a camera2 capture request key as an Option keyed by its name.
 */
package interop

import android.hardware.camera2.CaptureRequest

object CaptureOptions {
    @JvmStatic
    fun optionFor(key: CaptureRequest.Key<*>) = Option(key.name, key)
}
