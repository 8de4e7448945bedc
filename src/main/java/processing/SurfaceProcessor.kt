/*
 * Collects the surface outputs it renders into and sends all work through one executor. runSafely
 * diverts a task to its failure path when the processor is released or the executor refuses the
 * task.
 */
package processing

import processor.SurfaceOutput
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/** Renders into its [outputs]; every task runs on [executor], the processor thread. */
class SurfaceProcessor(private val executor: Executor) {
    /**
     * Atomic, so a release set from any thread is seen by the task running on the executor.
     */
    @JvmField
    val released = AtomicBoolean()

    @JvmField
    val outputs = ArrayList<SurfaceOutput>()

    fun runSafely(task: Runnable, onFailure: Runnable) {
        try {
            // released is checked when the task runs, not when it is queued, so a release that
            // happens in between still sends it to onFailure.
            executor.execute { if (released.get()) onFailure.run() else task.run() }
        } catch (e: RejectedExecutionException) {
            onFailure.run()
        }
    }
}
