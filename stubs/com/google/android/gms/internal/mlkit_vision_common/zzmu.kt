// Stand-in for the vision SDK's internal input-image telemetry: logs each image conversion.
package com.google.android.gms.internal.mlkit_vision_common

import android.os.SystemClock
import android.util.Log

object zzmu {
    @JvmStatic
    fun zza(logger: zzms, format: Int, source: Int, startMs: Long, height: Int, width: Int, sizeBytes: Int, rotation: Int) {
        Log.d(logger.name, "image format=$format source=$source ${width}x$height $sizeBytes bytes rotation=$rotation in ${SystemClock.elapsedRealtime() - startMs} ms")
    }
}
