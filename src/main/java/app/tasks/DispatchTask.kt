/*
 * Runs one of several actions on a loosely typed target and argument: taskType 0 to 28 each pick a
 * branch in run(), and any other value, such as 29, takes the surface-termination branch. Each
 * branch casts target and argument to the types it needs. The actions include deleting an app
 * instance, restoring a stored App Check token from SharedPreferences, stopping a worker session,
 * passing audio format and position changes to a player, finishing print jobs and delivering
 * camera capture results. Capture branches 16, 17 and 19 mark the session finished, then enqueue a
 * Task or a DispatchTask of type 21 or 22 on the dispatcher's executor. Branches 23, 24 and 27
 * call private helpers that guard shared slots, pending sets or active-session sets with locks.
 */
package app.tasks

import analytics.Event
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.print.PrintJobInfo
import android.util.Log
import androidx.lifecycle.G_2
import appcheck.StoredToken
import appcheck.Tags
import appcheck.TokenCache
import appcheck.TokenType
import apps.AppHandle
import audio.AudioOutput
import camera.CaptureError
import camera.Closeable
import camera.Message
import camera.Pool
import camera.Releaser
import camera.Request
import camera.Router
import camera.SessionController
import camera.WorkerSession
import capture.Capturer
import capture.Dispatcher
import capture.ImageSession
import capture.SessionSet
import capture.Task
import checks.Preconditions
import com.google.android.gms.tasks.TaskCompletionSource
import components.PendingValues
import components.ProviderSlot
import futures.Completer
import impl.Acceptor
import impl.ActiveSessions
import impl.Holder
import impl.Host
import impl.ResultCallback
import impl.Session
import impl.StateObserver
import impl.Surface
import inject.ValueHolder
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import listeners.Binding
import media.Position
import media.SourceFormat
import messaging.IntentHandler
import messaging.Producer
import output.OutputFile
import player.FormatEvent
import player.Signal
import player.Stats
import printing.PrintAdapter
import results.CompletionHandler
import source.Owner
import support.IoUtils
import tracking.Tracker
import java.io.File
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/**
 * Runnable that performs one of several fixed actions, chosen by [taskType],
 * on [target] and [argument].
 */
class DispatchTask(@JvmField val taskType: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {

    /**
     * Builds a type-8 task with the output as target and the position as argument.
     */
    constructor(output: AudioOutput, position: Position, signal: Signal) : this(8, output, position)

    /**
     * Builds a type-29 task, which no numbered branch matches, so run() takes the else branch; the
     * stack trace becomes the target and the surface the argument, the reverse of the parameter
     * order.
     */
    constructor(surface: Surface, stackTrace: String) : this(29, stackTrace, surface)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every branch casts target and argument without checking, so a task built with the wrong
        // types fails with ClassCastException when it runs, not when it is built.
        when (taskType) {
            0 -> {
                val appName = target as String
                val completion = argument as TaskCompletionSource<Any?>
                try {
                    val app = AppHandle.getInstance(appName)
                    // An IllegalStateException from delete() is swallowed, so the completion still
                    // gets a null result; any other exception, including one from getInstance,
                    // goes to setException.
                    try {
                        app.delete()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            1 -> {
                val message = target as Message
                (argument as Acceptor).accept(message)
            }
            2 -> {
                val worker = target as WorkerSession
                val completer = argument as Completer
                val engine = worker.engine
                val state = engine.state
                // The four collections and the count are reset under the state lock, so other code
                // holding that lock never sees them half cleared.
                synchronized(state.lock) {
                    state.requests.clear()
                    state.results.clear()
                    state.failures.clear()
                    state.callbacks.clear()
                    state.count = 0
                }
                engine.tracker.clear()
                // Only a worker that owns a loop thread has a pool and looper to stop; otherwise
                // the branch goes straight to completing the completer.
                if (worker.loopThread != null) {
                    val executor = worker.dispatcher
                    if (executor is Pool) {
                        val lock = executor.lock
                        synchronized(lock) {
                            // The isShutdown check under the pool's lock means a second stop does
                            // not call shutdown again.
                            if (!executor.service.isShutdown) {
                                executor.service.shutdown()
                            }
                        }
                    }
                    // The looper is quit after the pool is shut down, and the completer is set
                    // only after both steps.
                    worker.loopThread.quit()
                }
                completer.set(null)
            }
            3 -> {
                (target as Releaser).release()
                (argument as Releaser?)?.release()
            }
            4 -> {
                val request = target as Request
                (argument as Acceptor).accept(request)
            }
            5 -> (target as Router).dispatch(argument as SessionController)
            6 -> {
                val cache = target as TokenCache
                val tag = Tags.logger.tag
                val preferences = cache.store.preferences
                // The token is rebuilt only when both the type name and the token string are
                // stored.
                val tokenType = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val token = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)

                var storedToken: StoredToken? = null
                if (tokenType != null && token != null) {
                    try {
                        // valueOf throws IllegalArgumentException for a name that is not a
                        // TokenType constant; the catch below then deletes both keys, so the same
                        // entry is not parsed again on a later load.
                        storedToken = when (TokenType.valueOf(tokenType)) {
                            TokenType.DEFAULT_APP_CHECK_TOKEN -> StoredToken.ofDefault(token)
                            TokenType.UNKNOWN_APP_CHECK_TOKEN -> StoredToken.ofUnknown(token)
                            else -> {
                                Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null)
                                null
                            }
                        }
                    } catch (e: IllegalArgumentException) {
                        Log.e(tag, "Failed to parse TokenType of stored token " + " with type [" + tokenType + "] with exception: " + e.message, null)
                        (preferences.get() as SharedPreferences).edit()
                            .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                            .remove("com.google.firebase.appcheck.TOKEN_TYPE")
                            .apply()
                    }
                }
                // A missing or unparsable token leaves cachedToken as it was, and in both cases
                // the completion source still gets a null result.
                if (storedToken != null) cache.cachedToken = storedToken
                (argument as TaskCompletionSource<Any?>).setResult(null)
            }
            7 -> {
                val output = target as AudioOutput
                val player = output.holder.player
                val format = argument as SourceFormat
                // The format is stored on the player before the event is sent, so listeners that
                // read player.sourceFormat see the new value.
                player.sourceFormat = format
                val event = FormatEvent(format)
                player.listeners.sendEvent(25, event)
            }
            8 -> {
                val output = target as AudioOutput
                val holder = output.holder
                val position = argument as Position
                val player = holder.player
                // The position is stored before the analytics event goes out.
                player.position = position
                val analytics = player.analytics
                analytics.send(analytics.currentToken(), 1017, Event(16))
            }
            9 -> {
                val output = target as AudioOutput
                val stats = argument as Stats
                synchronized(stats) {}
                val holder = output.holder
                val player = holder.player
                val analytics = player.analytics
                // The token comes from the queue's current item, which may be null, and is used
                // both to address the send and inside the Binding payload; the player's position
                // is cleared afterwards.
                val token = analytics.tokenFor(analytics.queue.current as Owner?)
                analytics.send(token, 1020, Binding(token, stats, 16))
                player.position = null
            }
            10 -> {
                val name = target as String
                val buttonText = argument as String
                // An empty float array is passed as the extra values.
                Tracker.logEvent(name, buttonText, FloatArray(0))
            }
            11 -> (target as IntentHandler).handle(argument as Intent)
            12 -> {
                val completion = argument as TaskCompletionSource<Any?>
                val producer = target as Producer
                try {
                    // The value from produce() becomes the task result; any Exception it throws
                    // fails the task instead.
                    completion.setResult(producer.produce())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            13 -> FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate(target as Intent, argument as CountDownLatch)
            14 -> {
                val adapter = target as PrintAdapter
                val job = adapter.job
                // A missing print job is treated as failed, so the sink gets the Unable to print
                // message and the flag is cleared.
                val state = if (job == null) PrintJobInfo.STATE_FAILED else job.info.state
                // running is a one-element flag shared with the caller; it is set to false only
                // for completed, canceled or failed states, and any other state leaves it
                // unchanged.
                val running = argument as BooleanArray
                val sink = adapter.sink
                if (state == PrintJobInfo.STATE_COMPLETED) {
                    sink.finish(adapter, true, null)
                    running[0] = false
                } else if (state == PrintJobInfo.STATE_CANCELED) {
                    sink.finish(adapter, false, null)
                    running[0] = false
                } else if (state == PrintJobInfo.STATE_FAILED) {
                    sink.finish(adapter, false, "Unable to print")
                    running[0] = false
                }
            }
            15 -> {
                val adapter = target as PrintAdapter
                val job = adapter.job
                // Success is reported only when a job exists and is completed; the exception's
                // message, which may be null, reaches the sink in every case.
                val success = job != null && job.isCompleted
                val message = (argument as Exception).message
                adapter.sink.finish(adapter, success, message)
            }
            16 -> {
                val session = (target as Capturer).session
                // Each capture branch calls IoUtils.checkMain before it reads or changes session
                // state.
                IoUtils.checkMain()
                val finished = session.finished
                val image = argument as Closeable
                // An image that arrives after the session has finished is closed here, because no
                // task will take it.
                if (finished) {
                    image.close()
                } else {
                    // finish() runs before the Task is enqueued, so a later result for this
                    // session finds finished set and is closed or dropped.
                    Preconditions.check("onImageCaptured() must be called before onFinalResult()", session.pending.future.isDone())
                    session.finish()
                    val dispatcher = session.dispatcher
                    val task = Task(dispatcher, image, 0)
                    dispatcher.executor.execute(task)
                }
            }
            17 -> {
                val session = (target as Capturer).session
                IoUtils.checkMain()
                if (!session.finished) {
                    Preconditions.check("onImageCaptured() must be called before onFinalResult()", session.pending.future.isDone())
                    session.finish()
                    val dispatcher = session.dispatcher
                    val file = argument as OutputFile
                    // A type-22 task sends the saved file's path through the dispatcher's
                    // callbacks on the executor thread.
                    val task = DispatchTask(22, dispatcher, file)
                    dispatcher.executor.execute(task)
                }
            }
            18 -> {
                val session = (target as Capturer).session
                IoUtils.checkMain()
                // Bitmap delivery neither finishes the session nor checks the pending future, so
                // it can come before the final result.
                if (!session.finished) {
                    val dispatcher = session.dispatcher
                    val bitmap = argument as Bitmap
                    val task = Task(dispatcher, bitmap, 1)
                    dispatcher.executor.execute(task)
                }
            }
            19 -> {
                val session = (target as Capturer).session
                IoUtils.checkMain()
                if (!session.finished) {
                    Preconditions.check("onImageCaptured() must be called before onFinalResult()", session.pending.future.isDone())
                    session.finish()
                    val error = argument as CaptureError
                    val dispatcher = session.dispatcher
                    // A type-21 task sends the error through the dispatcher's second callback on
                    // the executor thread.
                    val task = DispatchTask(21, dispatcher, error)
                    dispatcher.executor.execute(task)
                }
            }
            20 -> (target as SessionSet).sessions.remove(argument as ImageSession)
            21 -> {
                val callbacks = (target as Dispatcher).callbacks
                // Null callbacks end the task with IllegalStateException instead of sending the
                // error.
                if (callbacks == null) {
                    throw IllegalStateException("One and only one callback is allowed.")
                }
                CompletionHandler.sendError(argument as CaptureError, callbacks.second)
            }
            22 -> {
                val callbacks = (target as Dispatcher).callbacks
                Objects.requireNonNull(callbacks)
                Objects.requireNonNull(argument as OutputFile)
                // The path sent is taken from the first element of callbacks cast to File; the
                // OutputFile argument is only checked for null.
                CompletionHandler.sendPath((callbacks!!.first as File).absolutePath, callbacks.second)
            }
            23 -> provideValue()
            24 -> deliverValue()
            25 -> (target as Session).host().handler().addObserver(argument as G_2)
            26 -> (target as Host).handler().removeObserver(argument as StateObserver)
            27 -> removeAndRelease()
            28 -> {
                val callback = argument as ResultCallback
                val holder = target as Holder
                try {
                    // An ExecutionException or InterruptedException raised while reading the held
                    // task's value goes to onError instead of onResult; other exceptions
                    // propagate.
                    callback.onResult(holder.task.value)
                } catch (e: ExecutionException) {
                    callback.onError(e)
                } catch (e: InterruptedException) {
                    callback.onError(e)
                }
            }
            else -> {
                val surface = argument as Surface
                val stackTrace = target as String
                try {
                    // get() waits on the surface's termination future; if it completes normally,
                    // the decremented static id count is logged with the current sequence value.
                    surface.future.get()
                    surface.logCounts(Surface.idCounter.decrementAndGet(), Surface.sequence.get(), "Surface terminated")
                } catch (e: Exception) {
                    IoUtils.warn("DeferrableSurface", "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace")
                    // The exception is built while holding surface.lock, so closed and useCount
                    // are read together, and it wraps the original cause.
                    synchronized(surface.lock) {
                        throw IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", surface, surface.closed, surface.useCount), e)
                    }
                }
            }
        }
    }

    /**
     * Stores the provided value, which may happen only once, and hands it to
     * the callback that was waiting for it.
     */
    private fun provideValue() {
        val slot = target as ProviderSlot
        val holder = argument as ValueHolder
        // An identity check against the UNSET sentinel detects a second provide() and throws
        // before anything changes.
        if (slot.value !== ProviderSlot.UNSET) {
            throw IllegalStateException("provide() can be called only once.")
        }
        // The waiting callback is taken and cleared in the same locked step that stores the value,
        // and it is invoked after the lock is released, so onValue runs without holding the slot's
        // lock.
        val callback = synchronized(slot) {
            val waiting = slot.callback
            slot.callback = null
            slot.value = holder
            waiting
        }
        // The callback is asserted non-null, so a slot with no waiting callback throws
        // NullPointerException here, after the value has been stored.
        callback!!.onValue(holder)
    }

    /**
     * Buffers the holder while no delivered set exists yet; otherwise adds the
     * holder's value to that set.
     */
    private fun deliverValue() {
        val pending = target as PendingValues
        val holder = argument as ValueHolder
        // The null check and the add happen under the pending object's lock, so any other code
        // that locks the same object sees the holder either in waiting or in delivered.
        synchronized(pending) {
            if (pending.delivered == null) {
                pending.waiting.add(holder)
            } else {
                // delivered receives the unwrapped value from holder.get(), while waiting keeps
                // the holder itself.
                pending.delivered!!.add(holder.get())
            }
        }
    }

    /**
     * Removes the session from the active set and, once the set is empty,
     * detaches the releaser and clears the shared state.
     */
    private fun removeAndRelease() {
        val activeSessions = target as ActiveSessions
        val session = argument as Session?
        synchronized(activeSessions.lock) {
            // Removing a null or absent session leaves the set unchanged, but the empty check
            // still runs; with releaser already null, detach is skipped.
            activeSessions.sessions.remove(session)
            if (activeSessions.sessions.isEmpty()) {
                // The releaser is detached and both references are cleared inside the same lock,
                // so the next session added starts with a null releaser and null handles.
                activeSessions.releaser?.detach(null)
                activeSessions.releaser = null
                activeSessions.handles = null
            }
        }
    }
}
