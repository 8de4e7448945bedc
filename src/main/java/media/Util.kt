/*
 * Shared constants: the SDK level, read on each access, and one empty byte array.
 */
package media

import android.os.Build

object Util {
    @JvmStatic
    val SDK_INT: Int get() = Build.VERSION.SDK_INT

    @JvmField
    val EMPTY_BYTE_ARRAY = ByteArray(0)
}
