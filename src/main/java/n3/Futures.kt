package n3

import android.hardware.camera2.CaptureResult
import l0.ResultFuture

/** Future factory. */
object g {
    /** Hands a new completer to [resolver] and returns the completer's future. */
    @JvmStatic
    fun m(resolver: l0.i_2<Any?>): ResultFuture {
        val future = ResultFuture()
        resolver.g(l0.h_2(future))
        return future
    }
}

/** Capture-result checker; kind 20 (the one used) accepts a result whose AE, AF and AWB have settled. */
class l_2(val a: Int) {
    fun b(result: Map<*, *>): Boolean =
        result[CaptureResult.CONTROL_AE_STATE] == CaptureResult.CONTROL_AE_STATE_CONVERGED &&
            result[CaptureResult.CONTROL_AF_STATE] == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED &&
            result[CaptureResult.CONTROL_AWB_STATE] == CaptureResult.CONTROL_AWB_STATE_CONVERGED
}
