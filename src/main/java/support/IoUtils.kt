/*
 * Holds static helpers: one delegates a main-thread check to Logger, and the other writes a
 * warning to Android's log.
 */
package support

import android.util.Log
import logging.Logger

object IoUtils {
    @JvmStatic fun checkMain() = Logger.checkMainThread()

    @JvmStatic fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
