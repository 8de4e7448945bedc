/*
 * Static wrappers over android.util.Log; checkMainThread throws IllegalStateException when called
 * off the main looper's thread.
 */
package logging

import android.os.Looper
import android.util.Log

object Logger {
    @JvmStatic
    fun checkMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not on the main thread" }

    @JvmStatic
    fun warn(tag: String, msg: String) = Log.w(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = Log.d(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable) = Log.e(tag, msg, t)
}
