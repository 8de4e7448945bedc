/*
 * Formats args with String.format, then logs the result as a warning.
 */
package log

import android.util.Log

object LogWriter {
    @JvmStatic
    fun warn(tag: String, format: String, vararg args: Any?) {
        Log.w(tag, String.format(format, *args))
    }
}
