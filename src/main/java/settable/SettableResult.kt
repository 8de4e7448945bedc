package settable

import concurrent.ListenableResult
import operation.FailureState
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/** A future that settles once; later calls are ignored. */
class SettableResult<T> : ListenableResult {
    private val latch = CountDownLatch(1)
    private var value: T? = null
    private var failure: Throwable? = null
    private val listeners = ArrayList<Pair<Runnable, Executor>>()

    fun complete(value: T?) = settle { this.value = value }

    fun fail(failure: FailureState) = settle { this.failure = failure.throwable }

    private fun settle(set: () -> Unit) {
        val pending = synchronized(this) {
            if (isDone()) return
            set()
            latch.countDown()
            listeners.toList()
        }
        pending.forEach { (listener, executor) -> executor.execute(listener) }
    }

    override fun isDone() = latch.count == 0L

    override fun get(): Any? {
        latch.await()
        failure?.let { throw ExecutionException(it) }
        return value
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) {
            if (!isDone()) {
                listeners.add(listener to executor)
                return
            }
        }
        executor.execute(listener)
    }
}
