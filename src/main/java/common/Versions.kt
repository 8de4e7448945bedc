package common

import android.os.Build

object Versions {
    @JvmField val level = Build.VERSION.SDK_INT
}
