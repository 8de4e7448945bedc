/*
 * Builds a future that follows another future but gives up after a fixed delay.
 */
package J5

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Resolver; kind 2 (the one used) forwards [future]'s outcome, settling with null and cancelling
 * [future] once [timeoutMillis] ms pass first.
 */
class TimeoutResolver(val future: ListenableFuture<Any?>, val scheduler: ScheduledExecutorService, val timeoutMillis: Long, val kind: Int) :
    CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // Runnable::run makes the listener run on whichever thread completes the future.
        future.addListener({
            try {
                completer.set(future.get())
            } catch (e: ExecutionException) {
                // Unwraps the ExecutionException, so the adapter future fails with the original
                // cause.
                completer.setException(e.cause!!)
            } catch (e: Exception) {
                // Other failures, such as the CancellationException that get throws after a
                // cancel, pass through unchanged.
                completer.setException(e)
            }
        }, Runnable::run)
        // The first completer call wins and later ones are ignored. With 500 ms, a future done at
        // 200 ms forwards its value, and the timer's null does nothing. If the timer fires first,
        // the result is null, and the cancel makes the listener's later setException do nothing.
        scheduler.schedule(Runnable {
            completer.set(null)
            future.cancel(true)
        }, timeoutMillis, TimeUnit.MILLISECONDS)
        // This string labels the adapter future in its toString, for example "TimeoutFuture[500
        // ms]".
        return "TimeoutFuture[$timeoutMillis ms]"
    }
}
