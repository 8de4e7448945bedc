/*
 * Reads the platform SDK level. trackTypeName looks a track type up one position lower in the MIME
 * top-level list, so 1 reads index 0, and 0 or a value past the end gives "?".
 */
package util

import android.os.Build
import common.MimeLookup

object Device {
    @JvmStatic
    val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    @JvmStatic
    fun trackTypeName(trackType: Int) = MimeLookup.TOP_LEVEL_TYPES.getOrElse(trackType - 1) { "?" }
}
