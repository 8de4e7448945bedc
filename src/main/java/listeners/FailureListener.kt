/*
 * Replies to a failed task with error code FaceDetectorError and the exception's toString as
 * message.
 */
package listeners

import com.google.android.gms.tasks.OnFailureListener
import reply.ReplyResult

/** Kind 0 replies a face-detection failure. */
class FailureListener(private val reply: ReplyResult, kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) = reply.error(null, "FaceDetectorError", e.toString())
}
