package face

import android.graphics.Rect

/** A found face; [landmarks] and [contours] are keyed by their index in Landmark.TYPES and Contour.TYPES. */
class Face(@JvmField val boundingBox: Rect, @JvmField val landmarks: Map<Int, Landmark>, @JvmField val contours: Map<Int, Contour>)
