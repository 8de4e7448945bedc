package util

import android.os.Build

object Device {
    @JvmStatic
    val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    @JvmStatic
    fun trackTypeName(trackType: Int) = when (trackType) {
        1 -> "audio"
        2 -> "video"
        3 -> "text"
        4 -> "image"
        5 -> "metadata"
        6 -> "camera motion"
        -2 -> "none"
        0 -> "default"
        else -> "?"
    }
}
