/*
 * A runnable whose kind picks the action: removing an observer from a handler's live value, or
 * adding a surface output to a processor.
 */
package common

import androidx.lifecycle.LiveData
import app.bridge2.MultiTypeHandler
import processing.SurfaceProcessor
import processor.SurfaceOutput

/** A task picked by [kind] over [target] and [argument]. */
class TaskRunnable(private val kind: Int, private val target: Any?, private val argument: Any?) : Runnable {
    override fun run() {
        // Any other kind does nothing; a target or argument of the wrong type throws
        // ClassCastException.
        when (kind) {
            // Kind 1: the handler's live value drops the observer.
            1 -> ((target as MultiTypeHandler).primary as LiveData<Any?>).removeObserver(argument as ObserverWrapper)
            // Kind 26: the processor takes the output as a new render target.
            26 -> (target as SurfaceProcessor).outputs.add(argument as SurfaceOutput)
        }
    }
}
