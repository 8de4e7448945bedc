/*
 * A future that reports completion and runs listeners on a given executor.
 */
package concurrent

import java.util.concurrent.Executor

/** A future whose completion runs listeners. */
interface ListenableResult {
    fun get(): Any?
    fun isDone(): Boolean
    fun addListener(listener: Runnable, executor: Executor)
}
