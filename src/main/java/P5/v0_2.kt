package P5

import android.util.Log

object v0_2 {
    @JvmStatic
    fun k(tag: String, message: String) {
        Log.w(tag, message)
    }
}
