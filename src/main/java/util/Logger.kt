/*
 * Writes an info-level message to Android's log under the given tag.
 */
package util

import android.util.Log

object Logger {
    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
