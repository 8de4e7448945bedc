// Stand-in for the vision SDK's internal logger handle: a logger by name.
package com.google.android.gms.internal.mlkit_vision_common

class zzms(@JvmField val name: String) {
    companion object {
        @JvmStatic
        fun zzb(name: String) = zzms(name)
    }
}
