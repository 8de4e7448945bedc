// Stand-in for the on-device face-detection model: one face whose bounds are the (rotated) image's, with landmarks and contours only where the options ask.
package facedetection

import android.graphics.PointF
import android.graphics.Rect
import face.Contour
import face.DetectorOptions
import face.Face
import face.Landmark
import image.InputImage

class DetectorJob(private val options: DetectorOptions) {
    fun detect(image: InputImage): List<Face> {
        val turned = image.rotation % 180 != 0
        val w = if (turned) image.height else image.width
        val h = if (turned) image.width else image.height
        fun at(x: Float, y: Float) = PointF(x * w, y * h)
        // In Landmark.TYPES and Contour.TYPES order.
        val landmarks = listOf(at(.3f, .4f), at(.7f, .4f), at(.5f, .6f), at(.5f, .8f)).map { Landmark(it) }
        val contours = listOf(listOf(at(0f, 0f), at(1f, 0f), at(1f, 1f), at(0f, 1f)), listOf(at(.5f, .4f), at(.5f, .6f))).map { Contour(it) }
        // Always one face covering the whole image, unlike a real detector, whose result depends
        // on the pixels.
        return listOf(
            Face(
                Rect(0, 0, w, h),
                if (options.landmarks == 2) landmarks.withIndex().associate { it.index to it.value } else emptyMap(),
                if (options.contours == 2) contours.withIndex().associate { it.index to it.value } else emptyMap()
            )
        )
    }
}
