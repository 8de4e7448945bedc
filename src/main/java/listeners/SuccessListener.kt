/*
 * Turns the faces of a finished detection into plain maps and sends the list as the success reply;
 * no faces replies an empty list.
 */
package listeners

import app.bridge2.MultiTypeHandler
import com.google.android.gms.tasks.OnSuccessListener
import face.Contour
import face.Face
import face.Landmark
import reply.ReplyResult

/** Replies with one map per face: its box, landmark positions and contour points. */
class SuccessListener(handler: MultiTypeHandler, private val reply: ReplyResult) : OnSuccessListener<List<Face>> {
    override fun onSuccess(faces: List<Face>) {
        reply.success(faces.map { face ->
            val box = face.boundingBox
            // Box fields come from the Rect: (10, 20, 110, 220) gives left 10, top 20, width 100,
            // height 200; landmark and contour names come from TYPES, each looked up by its index.
            mapOf(
                "left" to box.left, "top" to box.top, "width" to box.width(), "height" to box.height(),
                "landmarks" to Landmark.TYPES.withIndex().associate { it.value to MultiTypeHandler.landmarkPosition(face, it.index) },
                "contours" to Contour.TYPES.withIndex().associate { it.value to MultiTypeHandler.contourPoints(face, it.index) }
            )
        })
    }
}
