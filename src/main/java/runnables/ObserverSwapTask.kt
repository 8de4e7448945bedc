/*
 * Moves an observer on the handler's primary LiveData. It detaches the previous wrapper, if there
 * is one, then attaches the new wrapper with observeForever, which keeps it observing with no
 * lifecycle until it is removed.
 */
package runnables

import androidx.lifecycle.LiveData
import app.bridge2.MultiTypeHandler
import common.ObserverWrapper

/** Kind 7: moves the handler's live value from [previous] to [wrapper]. */
class ObserverSwapTask(
    private val handler: MultiTypeHandler,
    private val previous: ObserverWrapper?,
    private val wrapper: ObserverWrapper,
    kind: Int
) : Runnable {
    /**
     * Must run on the main thread, because LiveData's observer calls assert that they are on it.
     */
    override fun run() {
        val live = handler.primary as LiveData<Any?>
        if (previous != null) live.removeObserver(previous)
        live.observeForever(wrapper)
    }
}
