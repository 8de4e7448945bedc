package support

import android.os.Looper
import android.util.Log

object IoUtils {
    @JvmStatic fun checkMain() = check(Looper.getMainLooper().isCurrentThread) { "Not on the main thread" }

    @JvmStatic fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
