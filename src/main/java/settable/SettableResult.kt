/*
 * Wraps a CompletableFuture as a ListenableResult. complete and fail settle it, isDone and get
 * read it, and addListener schedules a listener on a given executor once the future settles.
 */
package settable

import concurrent.ListenableResult
import operation.FailureState
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** A future that settles once; later calls are ignored. */
class SettableResult<T> : ListenableResult {
    private val future = CompletableFuture<T?>()

    /**
     * Returns false when the future is already settled; the first outcome stands.
     */
    fun complete(value: T?) = future.complete(value)

    fun fail(failure: FailureState) = future.completeExceptionally(failure.throwable)

    override fun isDone() = future.isDone

    /**
     * Blocks until the future settles; a failed outcome is thrown as an ExecutionException that
     * wraps the failure's throwable.
     */
    override fun get(): Any? = future.get()

    override fun addListener(listener: Runnable, executor: Executor) {
        // whenComplete fires at once if the future is already settled, and fires on failure as
        // well; the listener is handed to the executor rather than run on the completing thread.
        future.whenComplete { _, _ -> executor.execute(listener) }
    }
}
