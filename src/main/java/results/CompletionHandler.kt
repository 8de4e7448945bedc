/*
 * Forwards capture outcomes to a result sink: an error as its code and message, and a saved file
 * as a success carrying its path.
 */
package results

import camera.CaptureError
import channels.ResultSink

object CompletionHandler {
    @JvmStatic fun sendError(error: CaptureError, sink: ResultSink) = sink.error(error.code, error.message)

    @JvmStatic fun sendPath(path: String, sink: ResultSink) = sink.success(path)
}
