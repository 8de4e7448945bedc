/*
 * Holds one face contour's points; TYPES names contour kinds by their index.
 */
package face

import android.graphics.PointF

class Contour(@JvmField val points: List<PointF>) {
    companion object {
        @JvmField
        val TYPES = listOf("face", "noseBridge")
    }
}
