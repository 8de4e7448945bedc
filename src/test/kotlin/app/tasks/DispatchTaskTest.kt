/*
 * Tests DispatchTask, which picks one of many small actions from an integer type and applies it to
 * its target and argument when run. Each test builds a task of one type with a stub target and
 * checks the side effect on the target, a completion source or the shared `got` list. Every task
 * runs synchronously on the test thread, and capture dispatchers run their work inline, so results
 * can be asserted right after run. A few overloads without a type code cover audio position and
 * surface tracking.
 */
package app.tasks

import analytics.AnalyticsListener
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.HandlerThread
import android.print.PrintJobInfo
import android.util.Log
import androidx.lifecycle.G_2
import appcheck.*
import apps.AppHandle
import audio.AudioOutput
import camera.*
import capture.*
import channels.ResultSink
import com.google.android.gms.tasks.TaskCompletionSource
import components.PendingValues
import components.ProviderSlot
import futures.Completer
import impl.*
import inject.ValueHolder
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import listeners.Binding
import media.Position
import media.SourceFormat
import messaging.IntentHandler
import messaging.Producer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import output.OutputFile
import player.FormatEvent
import player.Signal
import player.Stats
import printing.*
import source.Owner
import tracking.Registry
import java.io.File
import java.io.IOException
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val got = ArrayList<Any?>()
    // Builds and runs a task on the calling thread.
    private fun run(type: Int, t: Any?, a: Any?) = DispatchTask(type, t, a).run()
    private fun tcs() = TaskCompletionSource<Any?>()
    // Records results as is and errors as "code:message".
    private val sink = object : ResultSink {
        override fun success(result: Any?) { got += result }
        override fun error(code: String, message: String?) { got += "$code:$message" }
    }
    // The dispatcher runs work inline and pairs output path /p/i.jpg with the sink; completing the
    // pending future marks the session as ready.
    private fun capturer() = Capturer(Capturer.Session(Dispatcher({ it.run() }, File("/p/i.jpg") to sink)))
        .apply { session.pending.future.complete(null) }
    private val tType = "com.google.firebase.appcheck.TOKEN_TYPE"
    private val tKey = "com.google.firebase.appcheck.APP_CHECK_TOKEN"
    // Stores a token type and token, runs restore type 6, and checks that the completion always
    // succeeds with null, whatever was stored.
    private fun restore(type: String?, token: String?): TokenCache {
        val c = TokenCache(TokenStore(RuntimeEnvironment.getApplication(), "k"))
        (c.store.preferences.get() as SharedPreferences).edit().putString(tType, type).putString(tKey, token).commit()
        val done = tcs()
        run(6, c, done)
        assertTrue(done.task.isSuccessful && done.task.result == null)
        return c
    }
    private val printSink = PrintSink { _, ok, m -> got += ok; got += m }
    // A null state gives an adapter with no print job.
    private fun print(st: Int?, running: BooleanArray) =
        run(14, PrintAdapter(st?.let { PrintJobRef(PrintJobInfo().apply { state = it }) }, printSink), running)

    // Type 0 deletes the named app, drops it from the registry and completes with null.
    @Test fun deletesNamedApp() {
        val app = AppHandle.initialize("a")
        val c = tcs()
        run(0, "a", c)
        assertTrue(app.deleted && "a" !in AppRegistry.instances && c.task.isSuccessful && c.task.result == null)
    }

    // An unknown app name fails the completion with IllegalStateException instead of throwing.
    @Test fun unknownAppFailsCompletion() {
        val c = tcs()
        run(0, "none", c)
        assertTrue(c.task.exception is IllegalStateException)
    }

    @Test fun handsValueToAcceptor() {
        val m = Message(); val r = Request()
        // Types 1 and 4 both pass their argument to the acceptor.
        run(1, m, Acceptor { got += it }); run(4, r, Acceptor { got += it })
        assertEquals(listOf(m, r), got)
    }

    // Type 2 clears every worker collection, zeroes the count, empties the tracker, shuts down the
    // pool and quits the loop thread before completing; the join is bounded by five seconds.
    @Test fun shutsDownWorker() {
        val state = WorkerSession.State().apply { requests += 1; results[1] = 2; failures[1] = 3; callbacks += 4; count = 5 }
        val engine = WorkerSession.Engine(state, hashMapOf(1 to 1))
        val pool = Pool(Executors.newSingleThreadExecutor())
        val loop = HandlerThread("w").apply { start() }
        val done = Completer()
        run(2, WorkerSession(engine, loop, pool), done)
        loop.join(5000)
        assertTrue(state.requests.isEmpty() && state.results.isEmpty() && state.failures.isEmpty() && state.callbacks.isEmpty())
        assertTrue(state.count == 0 && engine.tracker.isEmpty() && pool.service.isShutdown && !loop.isAlive && done.future.isDone)
    }

    // Without a loop thread, type 2 only clears state and completes; the pool stays running.
    @Test fun workerWithoutLoopOnlyClears() {
        val engine = WorkerSession.Engine().apply { state.requests += 1 }
        val pool = Pool(Executors.newSingleThreadExecutor())
        val done = Completer()
        run(2, WorkerSession(engine, null, pool), done)
        assertTrue(engine.state.requests.isEmpty() && !pool.service.isShutdown && done.future.isDone)
    }

    @Test fun releasesOneOrTwo() {
        // Type 3 runs the first releaser and then the second, and skips a null second.
        run(3, Releaser { got += 1 }, Releaser { got += 2 }); run(3, Releaser { got += 3 }, null)
        assertEquals(listOf(1, 2, 3), got)
    }

    @Test fun routesController() {
        val c = SessionController(ArrayList())
        // Type 5 passes the controller to the router.
        run(5, Router { got += it }, c)
        assertSame(c, got.single())
    }

    @Test fun restoresStoredToken() {
        // A default token is parsed from its JSON, while an unknown-type token is kept with the
        // UNKNOWN type.
        restore("DEFAULT_APP_CHECK_TOKEN", """{"token":"t","expiresAt":9}""").cachedToken!!.run {
            assertTrue(type == TokenType.DEFAULT_APP_CHECK_TOKEN && token == "t" && expiresAt == 9L)
        }
        assertEquals(TokenType.UNKNOWN_APP_CHECK_TOKEN, restore("UNKNOWN_APP_CHECK_TOKEN", "u").cachedToken!!.type)
    }

    // An unrecognised type is not cached and both preference keys are removed; a null type is not
    // cached either.
    @Test fun badOrMissingTokenIsNotCached() {
        val c = restore("OTHER", "t")
        val p = c.store.preferences.get() as SharedPreferences
        assertTrue(c.cachedToken == null && !p.contains(tType) && !p.contains(tKey))
        assertNull(restore(null, "t").cachedToken)
    }

    // Type 7 stores the format and notifies with id 25. The position task stores the position and
    // reports 1017 for the current owner. Type 9 clears the position and reports 1020 with the
    // stats; each analytics event adds owner, id and event to got.
    @Test fun forwardsAudioOutputEvents() {
        val out = AudioOutput()
        val p = out.holder.player
        val owner = Owner()
        p.analytics.queue.current = owner
        p.listeners.listeners += { id, e -> got += id; got += e }
        p.analytics.listeners += AnalyticsListener { t, id, e -> got += t.owner; got += id; got += e }
        val f = SourceFormat(); val pos = Position(); val s = Stats()
        run(7, out, f)
        assertTrue(p.sourceFormat === f && got[0] == 25 && (got[1] as FormatEvent).format === f)
        DispatchTask(out, pos, Signal()).run()
        assertTrue(p.position === pos && got[2] === owner && got[3] == 1017)
        run(9, out, s)
        assertTrue(p.position == null && got[5] === owner && got[6] == 1020 && (got[7] as Binding).stats === s)
        p.analytics.queue.current = null
        DispatchTask(out, pos, Signal()).run()
        run(9, out, s)
        // With no current owner, events are still sent, with a null owner.
        assertTrue(p.position == null && got[11] == null && got[12] == 1020)
    }

    @Test fun logsTrackedEvent() {
        // Type 10 logs the name and button text to the registry.
        run(10, "tap", "OK")
        Registry.entries.last().run { assertTrue(name == "tap" && buttonText == "OK") }
    }

    @Test fun handsIntentToHandler() {
        val i = Intent("x")
        run(11, IntentHandler { got += it }, i)
        assertSame(i, got.single())
    }

    @Test fun producesIntoCompletion() {
        val ok = tcs(); val bad = tcs()
        // Type 12 completes with the produced value, or fails with what the producer threw.
        run(12, Producer { 7 }, ok); run(12, Producer { throw IOException() }, bad)
        assertTrue(ok.task.result == 7 && bad.task.exception is IOException)
    }

    @Test fun handlesBackgroundMessage() {
        val i = Intent("m"); val latch = CountDownLatch(1)
        // Type 13 hands the intent to the background executor and counts down the latch.
        run(13, i, latch)
        assertTrue(latch.count == 0L && FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.handled.last() === i)
    }

    @Test fun reportsPrintOutcome() {
        val running = booleanArrayOf(true)
        // A completed job reports true with no message and clears the running flag; type 15
        // reports false with the exception message.
        print(PrintJobInfo.STATE_COMPLETED, running)
        run(15, PrintAdapter(null, printSink), Exception("oops"))
        assertTrue(got == listOf(true, null, false, "oops") && !running[0])
    }

    // A started job reports nothing and stays running. Cancelled reports false and null, while
    // failed or missing reports false and "Unable to print"; all three clear the flag.
    @Test fun printStatesClearRunningOrNot() {
        for (st in listOf(PrintJobInfo.STATE_STARTED, PrintJobInfo.STATE_CANCELED, PrintJobInfo.STATE_FAILED, null)) {
            val running = booleanArrayOf(true)
            print(st, running)
            got += running[0]
        }
        assertEquals(listOf(true, false, null, false, false, "Unable to print", false, false, "Unable to print", false), got)
    }

    @Test fun deliversCaptureResults() {
        val bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val img = Closeable { got += "closed" }
        val c = capturer()
        // The bitmap may arrive before the image, and once both are in, the session is finished.
        run(18, c, bmp); run(16, c, img)
        assertTrue(c.session.finished)
        // Once finished, a late image is closed and a late bitmap is dropped.
        run(16, c, img); run(18, c, bmp)
        run(17, capturer(), OutputFile())
        val e = capturer()
        // After an error is reported, a final output file is not delivered.
        run(19, e, CaptureError("E", "bad")); run(17, e, OutputFile())
        assertEquals(listOf(bmp, img, "closed", "/p/i.jpg", "E:bad"), got)
    }

    @Test fun captureNotDoneOrNoSinkThrows() {
        // With no sink, types 16, 17 and 19 all throw the same IllegalStateException.
        for ((t, v) in listOf(16 to Closeable {}, 17 to null, 19 to null)) {
            val c = Capturer(Capturer.Session(Dispatcher({ it.run() }, null)))
            val e = assertThrows(IllegalStateException::class.java) { run(t, c, v) }
            assertEquals("onImageCaptured() must be called before onFinalResult()", e.message)
        }
        // Type 21 throws when its dispatcher has no sink.
        assertThrows(IllegalStateException::class.java) { run(21, Dispatcher({ it.run() }, null), CaptureError("E", "x")) }
    }

    @Test fun forgetsImageSession() {
        val set = SessionSet(); val s = ImageSession()
        set.sessions += s
        // Type 20 removes the session from the set.
        run(20, set, s)
        assertTrue(set.sessions.isEmpty())
    }

    @Test fun providesLateValue() {
        val slot = ProviderSlot()
        slot.whenAvailable { got += it.get() }
        val h = ValueHolder { "v" }
        // Type 23 fills the slot once and runs its waiting callback; filling it again throws.
        run(23, slot, h)
        assertEquals(listOf("v"), got)
        assertThrows(IllegalStateException::class.java) { run(23, slot, h) }
        val pv = PendingValues()
        // Type 24 queues holders until deliver runs; after that, new holders are delivered
        // straight away.
        run(24, pv, h)
        assertEquals(listOf(h), pv.waiting)
        pv.deliver(); run(24, pv, ValueHolder { "w" })
        assertEquals(setOf("v", "w"), pv.delivered)
    }

    @Test fun attachesAndDetachesObserver() {
        val host = Host()
        val obs = object : G_2() { override fun onStateChanged(state: Any?) { got += state } }
        // Type 25 attaches the observer to the host's handler and type 26 detaches it, so state 2
        // goes unseen.
        run(25, Session(host), obs); host.handler().state = 1
        run(26, host, obs); host.handler().state = 2
        assertEquals(listOf(1), got)
    }

    @Test fun releasesAfterLastSession() {
        val a = ActiveSessions(Detacher { got += it }, Any())
        val s1 = Session(Host()); val s2 = Session(Host())
        a.sessions += listOf(s1, s2)
        // Type 27 releases only when the last session is removed, and removing one again releases
        // nothing more.
        run(27, a, s1)
        assertTrue(got.isEmpty() && a.releaser != null)
        run(27, a, s2); run(27, a, s2)
        assertTrue(got == listOf(null) && a.releaser == null && a.handles == null)
    }

    @Test fun reportsFutureToCallback() {
        val cb = object : ResultCallback {
            override fun onResult(value: Any?) { got += value }
            override fun onError(error: Throwable) { got += error }
        }
        // Type 28 passes a completed future's value to onResult and a failed future's
        // ExecutionException to onError.
        run(28, Holder(ResultRef(CompletableFuture.completedFuture(5))), cb)
        run(28, Holder(ResultRef(CompletableFuture.failedFuture<Any>(IOException()))), cb)
        assertTrue(got[0] == 5 && (got[1] as ExecutionException).cause is IOException)
    }

    @Test fun watchesSurface() {
        val s = Surface(CompletableFuture.completedFuture(null))
        val live = Surface.idCounter.get()
        // Running the tracker on a completed surface lowers the live counter by one and logs the
        // counts with the surface.
        DispatchTask(s, "trace").run()
        assertEquals(live - 1, Surface.idCounter.get())
        val msg = "Surface terminated: ${live - 1} of ${Surface.sequence.get()} live ($s)"
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").any { it.msg == msg })
    }

    @Test fun failedSurfaceWarnsAndThrows() {
        val s = Surface(CompletableFuture.failedFuture<Any>(IOException()))
        // Type 99 with a failed surface future throws IllegalArgumentException caused by
        // ExecutionException and logs a warning ending in the given trace.
        val e = assertThrows(IllegalArgumentException::class.java) { run(99, "trace", s) }
        assertTrue(e.cause is ExecutionException)
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").any { it.type == Log.WARN && it.msg.endsWith("Stack Trace:\ntrace") })
    }
}
