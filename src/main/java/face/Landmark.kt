/*
 * Holds one landmark's position; TYPES names landmark kinds by their index.
 */
package face

import android.graphics.PointF

class Landmark(@JvmField val position: PointF) {
    companion object {
        @JvmField
        val TYPES = listOf("leftEye", "rightEye", "noseBase", "bottomMouth")
    }
}
