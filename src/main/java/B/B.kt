package B

import android.view.Display

/** Camera availability fetched on [y]; [z] is the current value. */
class t0_2(val y: Any?) {
    @Volatile
    var z: Any? = null

    /** Fetches [z] on [y]. */
    fun a() = n3.g.m(camera.bridge.MultiCallback(this, 11))
}

/** Metering-point factory for [a] and camera [b], over a [c] x [d] surface. */
class I_2(val a: Display, val b: H.I_2, val c: Float, val d: Float)
