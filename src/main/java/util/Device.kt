package util

import android.os.Build

object Device {
    @JvmStatic
    val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    @JvmStatic
    fun trackTypeName(trackType: Int) = listOf("audio", "video", "text", "image").getOrElse(trackType - 1) { "?" }
}
