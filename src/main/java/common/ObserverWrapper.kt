/*
 * Passes a live value's changes on to an observer through a sequential executor.
 */
package common

import executors.SequentialExecutor
import java.util.concurrent.atomic.AtomicBoolean

/** While [active], hands each value of the live value it observes to [observer] on [executor]; a Throwable is an error. */
class ObserverWrapper(private val executor: SequentialExecutor, private val observer: Observer<Any?>) : androidx.lifecycle.Observer<Any?> {
    @JvmField
    val active = AtomicBoolean(true)

    override fun onChanged(value: Any?) {
        // Skips queueing altogether once deactivated.
        if (!active.get()) return
        executor.execute {
            // Checked again on the executor, because deactivation can happen between queueing and
            // running; this keeps late values from reaching the observer.
            if (active.get()) {
                if (value is Throwable) observer.onError(value) else observer.onNewData(value)
            }
        }
    }
}
