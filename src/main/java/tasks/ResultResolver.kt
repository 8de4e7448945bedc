/*
 * Settles a SettableResult from a handler in one of two ways. For kind 9 it forwards the outcome
 * of the handler's own future. For every other kind it reads the handler's primary LiveData on the
 * main thread and settles from that value.
 */
package tasks

import androidx.lifecycle.LiveData
import app.bridge2.MultiTypeHandler
import operation.FailureState
import settable.SettableResult
import types.State
import java.util.concurrent.ExecutionException

/** Settles a handler's result future; kind 6 reads its live value. */
class ResultResolver(private val handler: MultiTypeHandler, kind: Int) {
    fun resolve(completer: SettableResult<Any?>) {
        // An operation (handler kind 9) hands on its own future's outcome.
        if (handler.kind == 9) {
            val own = handler.secondary as SettableResult<*>
            // The direct executor runs the forwarding on whichever thread settles the handler's
            // future.
            own.addListener({
                try {
                    // get cannot block here, because the listener runs only after the handler's
                    // future is done.
                    completer.complete(own.get())
                } catch (e: ExecutionException) {
                    // Unwraps the ExecutionException, so the completer fails with the original
                    // cause rather than the wrapper.
                    completer.fail(FailureState(e.cause!!))
                }
            }, Runnable::run)
            return
        }
        // The read is posted to the main thread, so resolve returns before the future settles.
        State.mainExecutor().execute {
            val value = (handler.primary as LiveData<*>).value
            // A null value means nothing has been set yet and fails the future; a Throwable stored
            // as the value fails it with that throwable; any other value completes it.
            when (value) {
                null -> completer.fail(FailureState(IllegalStateException("No value yet")))
                is Throwable -> completer.fail(FailureState(value))
                else -> completer.complete(value)
            }
        }
    }
}
