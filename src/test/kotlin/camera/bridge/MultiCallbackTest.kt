/*
 * Exercises MultiCallback, one class that is built from a target object and an integer kind and
 * then acts as whatever callback that target needs: a track-info builder, a 3A wait, a codec
 * scorer, an image reader, a key-event reply, host API handlers, a Firestore commit response and
 * task continuations. Robolectric runs the tests so that Android types such as Size, Range,
 * KeyEvent and ShadowLog work on the JVM. JUnit builds a fresh instance for each test. Each test
 * therefore starts with an empty camera-control stub, an empty reply list and clean logs.
 */
package camera.bridge

import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult.*
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.Range
import android.util.Size
import android.view.KeyEvent
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.FirebaseFirestoreException.Code
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import u.CameraControl

@RunWith(RobolectricTestRunner::class)
class MultiCallbackTest {
    /**
     * Runs each task inline, so stub completers settle before the call that queued them returns
     * and futures are already done when asserted.
     */
    private val now = Executor { it.run() }
    /**
     * Passed to each StillCapturePipeline; the timeout test relies on it to end a wait that no
     * capture result ever settles.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    /**
     * Its listener list starts empty, which the 3A tests count on when they assert one listener
     * added and then removed.
     */
    private val control = CameraControl(now)
    /**
     * Collects every reply from send in order, so a test can index into it by the position of its
     * message.
     */
    private val replies = ArrayList<Any?>()
    private val app = RuntimeEnvironment.getApplication()
    // AE and AWB converged (2), AF focused and locked (4)
    private val settled = mapOf(CONTROL_AE_STATE to 2, CONTROL_AF_STATE to 4, CONTROL_AWB_STATE to 2)

    /**
     * Messages Robolectric captured for the tag, oldest first.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Wraps api and kind in a MultiCallback, passes the varargs as one list message and appends
     * each reply to replies.
     */
    private fun send(api: Any, kind: Int, vararg args: Any?) = MultiCallback(api, kind).onMessage(args.toList()) { replies += it }

    /**
     * Both providers start with a token, so the failure test can see whether a failure cleared
     * them.
     */
    private fun datastore() = Datastore(Channel(AuthProvider("token"), AppCheckProvider("check")))

    @Test
    fun trackInfoListHasOneEntryPerSlot() {
        val group = Z0.TrackGroup(2)
        val params = z1.Parameters()
        // TrackGroup(2) gives two entries, for indices 0 and 1, which take 7 and 9; the third
        // value, 5, has no track and yields no entry.
        assertEquals(
            listOf(z1.TrackInfo(3, group, 0, params, 7), z1.TrackInfo(3, group, 1, params, 9)),
            MultiCallback(params, 0).create(3, group, intArrayOf(7, 9, 5)),
        )
    }

    @Test
    fun waitsForFirstSettledResultThenRemovesListener() {
        // A long timeout, so only a settled result completes the future; apply(true) registers
        // exactly one listener on control.
        val future = MultiCallback(u.StillCapturePipeline(5_000_000_000, control, scheduler), 0).apply(true)
        assertEquals(1, control.listeners.size)
        // Without the AF state the result is not settled, so the future stays pending and the
        // listener stays registered.
        control.onCaptureResult(settled - CONTROL_AF_STATE)
        control.onCaptureResult(settled)
        // The future yields the whole first settled result map, and by then the listener has
        // removed itself.
        assertEquals(settled, future.get())
        assertTrue(control.listeners.isEmpty())
    }

    @Test(timeout = 9000)
    fun waitTimesOutWithNullAndNoFlagSkipsTheWait() {
        // No result is ever sent, so the short timeout ends the wait with null; the 9000 ms test
        // timeout catches a wait that never ends.
        assertNull(MultiCallback(u.StillCapturePipeline(20_000_000, control, scheduler), 0).apply(true).get())
        val skip = MultiCallback(u.StillCapturePipeline(1, control, scheduler), 0)
        // false and null both skip the wait and give null at once, even with a timeout of 1.
        assertNull(skip.apply(false).get())
        assertNull(skip.apply(null).get())
    }

    @Test
    fun scorerMatchesNameOrDerivedTypeWhenSupported() {
        val spec = Z0.Format("video/dv", "hevc.5", 1920, 1080, 60f)
        // The codec always reports 30 fps against the format's 60 and still scores 1, so frame
        // rate does not decide the score here.
        fun score(type: String, pixels: Int = 1920 * 1080) = MultiCallback(spec, 0).getScore(p1.CodecInfo(type, pixels, 30f))
        assertEquals(1, score("video/dv"))
        // video/hevc matches through the codec string "hevc.5" rather than through the format's
        // own type.
        assertEquals(1, score("video/hevc"))
        assertEquals(0, score("video/avc"))
        // 1280 × 720 = 921,600 pixels is below the 2,073,600 the format needs, so the codec is
        // unsupported and scores 0.
        assertEquals(0, score("video/hevc", 1280 * 720))
    }

    @Test
    fun newestImageGoesToRingAndFailureIsLogged() {
        val zsl = u.ZslControl()
        val image = AutoCloseable {}
        fun read(get: () -> AutoCloseable?) = MultiCallback(zsl, 0).onImageAvailable(object : H.ImageReader {
            override fun acquireLatestImage() = get()
        })
        // Only the first read yields an image. The null read adds nothing. The thrown exception is
        // caught and logged, not propagated, since the test goes on.
        read { image }
        read { null }
        read { throw IllegalStateException("closed") }
        assertEquals(listOf(image), zsl.imageRing.images.toList())
        assertTrue(logs("ZslControlImpl").single().endsWith("IllegalStateException = closed"))
    }

    @Test
    fun deliverResultHandsResultToCallback() {
        var got: Any? = null
        val result = z8.m_2()
        MultiCallback(z8.CallbackHolder(E8.ResultCallback { got = it }), 0).deliverResult(result)
        // The callback receives the result wrapped in a successful Result, not the bare object.
        assertEquals(Result.success(result), got)
    }

    @Test
    fun keyEventReplyRedispatchesUnhandledEvents() {
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)
        val redispatched = ArrayList<KeyEvent>()
        // With kind 13 the callback answers a pending key event; the lambda collects every event
        // the handler redispatches.
        val callback = MultiCallback(b4.PendingKeyEvent(F5.KeyEventResponseHandler(event) { redispatched += it }), 13)
        callback.reply(JSONObject("{\"handled\":true}"))
        assertTrue(redispatched.isEmpty())
        // A null reply and a JSON object without "handled" both count as unhandled, so each
        // redispatches the same event.
        callback.reply(null)
        callback.reply(JSONObject("{}"))
        assertEquals(listOf(event, event), redispatched)
    }

    @Test
    fun strongReferenceReplyLogsErrorsOnly() {
        val callback = MultiCallback(K8.StrongReference(42), 0)
        // A one-element list is a success reply and logs nothing.
        callback.reply(listOf(null))
        assertTrue(logs("PigeonProxyApiRegistrar").isEmpty())
        // A three-element list reads as code, message and details; together with the non-list
        // reply that follows, it gives two error logs ending in the identifier 42.
        callback.reply(listOf("code", "message", null))
        callback.reply("no list")
        assertEquals(2, logs("PigeonProxyApiRegistrar").count { it.endsWith("identifier: 42") })
    }

    @Test
    fun completerAttachers() {
        val pre = u.AePreCapture(control, u.PipelineState())
        // The metering stub settles the completer inline with null, and start also marks the
        // precapture as triggered in the shared state.
        assertNull(pre.start().get())
        assertTrue(pre.state.aePrecaptureTriggered)
        assertNull(u.PostCaptureStep(control).start().get())
        assertEquals(1, control.postCapture.invocations)
        val request = H.StillCaptureRequest()
        // The future stays pending until the completion callback that the pipeline registered on
        // the request fires.
        val still = u.StillCapturePipeline(0, control, scheduler).submitStillCapture(request)
        assertFalse(still.isDone)
        request.callbacks.single().onCaptureCompleted()
        assertNull(still.get())
        assertNotNull(u.ResultListener(n3.ResultChecker(20)).completer)
        assertEquals("open", B.CameraAvailability(now).apply { value = "open" }.fetch().get())
        // With no value set, the fetch fails, and get wraps that failure in an ExecutionException.
        assertTrue(runCatching { B.CameraAvailability(now).fetch().get() }.exceptionOrNull() is ExecutionException)
        val done = u.RequestCompleteListener()
        done.completer!!.set(1)
        assertEquals(1, done.future.get())
        val tags = ArrayList<Any?>()
        // Each target is paired with the kind that selects its completer role; attachCompleter
        // returns the tag that getFuture records.
        for ((target, kind) in listOf(pre to 6, u.PostCaptureStep(control) to 7, request to 8, u.ResultListener(n3.ResultChecker(20)) to 10, B.CameraAvailability(now) to 11, done to 0)) {
            CallbackToFutureAdapter.getFuture { MultiCallback(target, kind).attachCompleter(it).also { tag -> tags += tag } }
        }
        assertEquals(
            listOf("AePreCapture", "invokePostCaptureFuture", "submitStillCapture", "waitFor3AResult", "FetchData for CameraAvailability", "RequestCompleteListener[$done]"),
            tags,
        )
    }

    @Test
    fun hostApisRegisterUnderIdentifierOrReplyError() {
        val registrar = z8.Registrar(app)
        val camera = z8.c_2(registrar)
        val sizes = z8.p_2(registrar)
        val options = z8.i_2(registrar)
        send(camera, 19, 1L)
        // 4294967326 is 2^32 + 30, and the expected Range(10, 30) shows that only the low 32 bits
        // of the upper bound are kept.
        send(camera, 20, 2L, 10L, 4294967326L)
        send(sizes, 21, 3L, 640L, 480L)
        send(sizes, 22, 4L)
        send(options, 23, 5L, mapOf("k" to 1))
        send(sizes, 25, 6L)
        send(camera, 26, 7L, Size(1, 2))
        // Null strategies leave the selector on the default aspect-ratio strategy.
        send(options, 27, 8L, null, null, null)
        // An unknown kind on this API still replies with success and stores an instance under
        // identifier 9.
        send(options, 99, 9L)
        assertEquals(List(9) { listOf(null) }, replies)
        val saved = registrar.instanceManager.instances
        assertEquals(Range(10, 30), saved[2L])
        assertEquals(Size(640, 480), saved[3L])
        assertSame(CaptureRequest.CONTROL_AE_LOCK, saved[4L])
        assertSame(U.AspectRatioStrategy.DEFAULT, (saved[8L] as U.ResolutionSelector).aspectRatioStrategy)
        assertTrue(saved[1L] is z8.b_2 && saved[6L] is R0.p_2 && saved[9L] is z8.C0_2)
        // Identifier 1 is already stored, so this tenth message gets an error reply whose first
        // element is the exception's class name.
        send(camera, 19, 1L) // a taken identifier
        assertEquals("IllegalStateException", (replies[9] as List<*>)[0])
    }

    @Test
    fun pointFactoryUsesDisplayOfContextOrWindowManager() {
        val info = H.CameraInfo()
        val display = app.getSystemService(DisplayManager::class.java)!!.getDisplay(0)
        val registrars = listOf(z8.Registrar(app.createDisplayContext(display)), z8.Registrar(app))
        send(z8.c_2(registrars[0]), 24, 1L, info, 2.0, 3.0)
        // With SDK_INT set to 29, the registrar without a display context has to find its display
        // another way.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            send(z8.c_2(registrars[1]), 24, 1L, info, 2.0, 3.0)
        } finally {
            // Runs even if send throws, so the static SDK_INT change does not leak into later
            // tests.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        assertEquals(List(2) { listOf(null) }, replies)
        for (factory in registrars.map { it.instanceManager.instances[1L] as B.MeteringPointFactory }) assertSame(info, factory.cameraInfo)
    }

    @Test
    fun responseGivesOneEntryPerIndexWithSharedVersion() {
        val response = S6.CommitResponse(S6.Timestamp(2, 5000), listOf(S6.WriteResult(listOf(1)), S6.WriteResult(listOf())))
        val version = t6.Version(2_000_005)
        // Version 2,000,005 is 2 × 1,000,000 + 5000 / 1000, and each write result gets that same
        // version whether or not it has transforms.
        assertEquals(
            listOf(t6.MutationResult(version, listOf(1)), t6.MutationResult(version, listOf())),
            MultiCallback(datastore(), 0).then(Tasks.forResult<Any?>(response)),
        )
    }

    @Test
    fun failedResponseRethrowsAndDropsCredentialsOnlyWhenUnauthenticated() {
        val store = datastore()
        // UNAVAILABLE must come first; after UNAUTHENTICATED clears the tokens, an UNAVAILABLE
        // round would also find them null.
        for (code in listOf(Code.UNAVAILABLE, Code.UNAUTHENTICATED)) {
            val error = FirebaseFirestoreException("failed", code)
            // The failure is rethrown as the same instance rather than wrapped.
            assertSame(error, runCatching { MultiCallback(store, 0).then(Tasks.forException<Any?>(error)) }.exceptionOrNull())
            assertEquals(code == Code.UNAUTHENTICATED, store.channel.authProvider.token == null && store.channel.appCheckProvider.token == null)
        }
    }

    @Test
    fun taskOutcomeGoesToCompletionSource() {
        val ok = TaskCompletionSource<Any?>()
        val failed = TaskCompletionSource<Any?>()
        val error = Exception("x")
        // Kind 1 forwards a task's result or its exception into the TaskCompletionSource.
        MultiCallback(ok, 1).then(Tasks.forResult<Any?>(5))
        MultiCallback(failed, 1).then(Tasks.forException<Any?>(error))
        assertEquals(5, ok.task.result)
        assertSame(error, failed.task.exception)
    }
}
