/*
 * check wants all three at once: AE CONVERGED, AF FOCUSED_LOCKED and AWB CONVERGED; missing keys
 * read null and fail, as do AE LOCKED or AF PASSIVE_FOCUSED.
 */
package n3

import android.hardware.camera2.CaptureResult

/** Capture-result checker; kind 20 (the one used) accepts a result whose AE, AF and AWB have settled. */
class ResultChecker(val kind: Int) {
    fun check(result: Map<*, *>): Boolean =
        result[CaptureResult.CONTROL_AE_STATE] == CaptureResult.CONTROL_AE_STATE_CONVERGED &&
            result[CaptureResult.CONTROL_AF_STATE] == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED &&
            result[CaptureResult.CONTROL_AWB_STATE] == CaptureResult.CONTROL_AWB_STATE_CONVERGED
}
