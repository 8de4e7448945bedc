/*
 * Runs submitted tasks one at a time, in order, on a delegate executor.
 */
package executors

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs tasks one at a time, in order, on [delegate]. */
class SequentialExecutor(private val delegate: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var running = false

    override fun execute(command: Runnable) {
        synchronized(tasks) {
            tasks.add(command)
            // A drain loop is already running and will pick up the new task.
            if (running) return
            running = true
        }
        delegate.execute {
            while (true) {
                // running is cleared under the same lock as the empty poll. A task added just
                // after this therefore starts a new loop instead of being left behind.
                val task = synchronized(tasks) { tasks.poll() ?: run { running = false; null } } ?: break
                task.run()
            }
        }
    }
}
