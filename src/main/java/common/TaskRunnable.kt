package common

import androidx.lifecycle.LiveData
import app.bridge2.MultiTypeHandler
import processing.SurfaceProcessor
import processor.SurfaceOutput

/** A task picked by [kind] over [a] and [b]. */
class TaskRunnable(private val kind: Int, private val a: Any?, private val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 1: the handler's live value drops observer b.
            1 -> ((a as MultiTypeHandler).primary as LiveData<Any?>).removeObserver(b as ObserverWrapper)
            // Kind 26: processor a takes output b as a new render target.
            26 -> (a as SurfaceProcessor).outputs.add(b as SurfaceOutput)
        }
    }
}
