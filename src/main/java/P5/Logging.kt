/*
 * Writes a warning line to the Android log under the caller's tag.
 */
package P5

import android.util.Log

object Logging {
    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
