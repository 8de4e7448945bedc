package camera.bridge

import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult.*
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.Range
import android.util.Size
import android.view.KeyEvent
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.FirebaseFirestoreException.Code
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
    private val now = Executor { it.run() }
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private val control = CameraControl(now)
    private val replies = ArrayList<Any?>()
    private val app = RuntimeEnvironment.getApplication()
    // AE and AWB converged (2), AF focused and locked (4)
    private val settled = mapOf(CONTROL_AE_STATE to 2, CONTROL_AF_STATE to 4, CONTROL_AWB_STATE to 2)

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun send(api: Any, kind: Int, vararg args: Any?) = MultiCallback(api, kind).p(args.toList()) { replies += it }

    private fun datastore() = i_2(Channel(AuthProvider("token"), AppCheckProvider("check")))

    @Test
    fun trackInfoListHasOneEntryPerSlot() {
        val group = Z0.S_2(2)
        val params = z1.j_2()
        assertEquals(
            listOf(z1.g(3, group, 0, params, 7), z1.g(3, group, 1, params, 9)),
            MultiCallback(params, 0).a(3, group, intArrayOf(7, 9, 5)),
        )
    }

    @Test
    fun waitsForFirstSettledResultThenRemovesListener() {
        val future = MultiCallback(u.J_2(5_000_000_000, control, scheduler), 0).apply(true)
        assertEquals(1, control.e.size)
        control.d(settled - CONTROL_AF_STATE)
        control.d(settled)
        assertEquals(settled, future.get())
        assertTrue(control.e.isEmpty())
    }

    @Test(timeout = 9000)
    fun waitTimesOutWithNullAndNoFlagSkipsTheWait() {
        assertNull(MultiCallback(u.J_2(20_000_000, control, scheduler), 0).apply(true).get())
        val skip = MultiCallback(u.J_2(1, control, scheduler), 0)
        assertNull(skip.apply(false).get())
        assertNull(skip.apply(null).get())
    }

    @Test
    fun scorerMatchesNameOrDerivedTypeWhenSupported() {
        val spec = Z0.o_2("video/dv", "hevc.5", 1920, 1080, 60f)
        fun score(type: String, pixels: Int = 1920 * 1080) = MultiCallback(spec, 0).b(p1.m_2(type, pixels, 30f))
        assertEquals(1, score("video/dv"))
        assertEquals(1, score("video/hevc"))
        assertEquals(0, score("video/avc"))
        assertEquals(0, score("video/hevc", 1280 * 720))
    }

    @Test
    fun newestImageGoesToRingAndFailureIsLogged() {
        val zsl = u.O0_2()
        val image = AutoCloseable {}
        fun read(get: () -> AutoCloseable?) = MultiCallback(zsl, 0).c(object : H.r0 {
            override fun acquireLatestImage() = get()
        })
        read { image }
        read { null }
        read { throw IllegalStateException("closed") }
        assertEquals(listOf(image), zsl.c.a.toList())
        assertTrue(logs("ZslControlImpl").single().endsWith("IllegalStateException = closed"))
    }

    @Test
    fun deliverResultHandsResultToCallback() {
        var got: Any? = null
        val result = z8.m_2()
        MultiCallback(z8.y0_2(E8.c_2 { got = it }), 0).deliverResult(result)
        assertEquals(Result.success(result), got)
    }

    @Test
    fun keyEventReplyRedispatchesUnhandledEvents() {
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)
        val redispatched = ArrayList<KeyEvent>()
        val callback = MultiCallback(b4.b_2(F5.r_2(event) { redispatched += it }), 13)
        callback.f(JSONObject("{\"handled\":true}"))
        assertTrue(redispatched.isEmpty())
        callback.f(null)
        callback.f(JSONObject("{}"))
        assertEquals(listOf(event, event), redispatched)
    }

    @Test
    fun strongReferenceReplyLogsErrorsOnly() {
        val callback = MultiCallback(K8.g(42), 0)
        callback.f(listOf(null))
        assertTrue(logs("PigeonProxyApiRegistrar").isEmpty())
        callback.f(listOf("code", "message", null))
        callback.f("no list")
        assertEquals(2, logs("PigeonProxyApiRegistrar").count { it.endsWith("identifier: 42") })
    }

    @Test
    fun completerAttachers() {
        val pre = u.E_2(control, u.PipelineState())
        assertNull(pre.c().get())
        assertTrue(pre.b.b)
        assertNull(u.G_2(control).c().get())
        assertEquals(1, control.i.a)
        val request = H.Y_2()
        val still = u.J_2(0, control, scheduler).e(request)
        assertFalse(still.b.f.isDone)
        request.a.single().a()
        assertNull(still.get())
        assertNotNull(u.L_2(n3.l_2(20)).a)
        assertEquals("open", B.t0_2(now).apply { z = "open" }.a().get())
        assertTrue(B.t0_2(now).a().b.f.isCompletedExceptionally)
        val done = u.k()
        done.c!!.b(1)
        assertEquals(1, done.b.get())
        assertEquals(
            listOf("AePreCapture", "invokePostCaptureFuture", "submitStillCapture", "waitFor3AResult", "FetchData for CameraAvailability", "RequestCompleteListener[$done]"),
            listOf(pre to 6, u.G_2(control) to 7, request to 8, u.L_2(n3.l_2(20)) to 10, B.t0_2(now) to 11, done to 0)
                .map { MultiCallback(it.first, it.second).g(l0.h_2(l0.ResultFuture())) },
        )
    }

    @Test
    fun hostApisRegisterUnderIdentifierOrReplyError() {
        val registrar = z8.Registrar(app)
        val camera = z8.c_2(registrar)
        val sizes = z8.p_2(registrar)
        val options = z8.i_2(registrar)
        send(camera, 19, 1L)
        send(camera, 20, 2L, 10L, 4294967326L)
        send(sizes, 21, 3L, 640L, 480L)
        send(sizes, 22, 4L)
        send(options, 23, 5L, mapOf("k" to 1))
        send(sizes, 25, 6L)
        send(camera, 26, 7L, Size(1, 2))
        send(options, 27, 8L, null, null, null)
        send(options, 99, 9L)
        assertEquals(List(9) { listOf(null) }, replies)
        val saved = registrar.c.b
        assertEquals(Range(10, 30), saved[2L])
        assertEquals(Size(640, 480), saved[3L])
        assertSame(CaptureRequest.CONTROL_AE_LOCK, saved[4L])
        assertSame(U.a_2.c, (saved[8L] as U.b_2).a)
        assertTrue(saved[1L] is z8.b_2 && saved[6L] is R0.p_2 && saved[9L] is z8.C0_2)
        send(camera, 19, 1L) // a taken identifier
        assertEquals("IllegalStateException", (replies[9] as List<*>)[0])
    }

    @Test
    fun pointFactoryUsesDisplayOfContextOrWindowManager() {
        val info = H.I_2()
        val display = app.getSystemService(DisplayManager::class.java)!!.getDisplay(0)
        val registrars = listOf(z8.Registrar(app.createDisplayContext(display)), z8.Registrar(app))
        send(z8.c_2(registrars[0]), 24, 1L, info, 2.0, 3.0)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            send(z8.c_2(registrars[1]), 24, 1L, info, 2.0, 3.0)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        assertEquals(List(2) { listOf(null) }, replies)
        for (factory in registrars.map { it.c.b[1L] as B.I_2 }) assertSame(info, factory.b)
    }

    @Test
    fun responseGivesOneEntryPerIndexWithSharedVersion() {
        val response = S6.w_2(S6.Timestamp(2, 5000), listOf(S6.Entry(listOf(1)), S6.Entry(listOf())))
        val version = t6.Version(2_000_005)
        assertEquals(
            listOf(t6.Decoded(version, listOf(1)), t6.Decoded(version, listOf())),
            MultiCallback(datastore(), 0).then(Tasks.forResult<Any?>(response)),
        )
    }

    @Test
    fun failedResponseRethrowsAndDropsCredentialsOnlyWhenUnauthenticated() {
        val store = datastore()
        for (code in listOf(Code.UNAVAILABLE, Code.UNAUTHENTICATED)) {
            val error = FirebaseFirestoreException("failed", code)
            assertSame(error, runCatching { MultiCallback(store, 0).then(Tasks.forException<Any?>(error)) }.exceptionOrNull())
            assertEquals(code == Code.UNAUTHENTICATED, store.c.b.a == null && store.c.c.a == null)
        }
    }

    @Test
    fun taskOutcomeGoesToCompletionSource() {
        val ok = TaskCompletionSource<Any?>()
        val failed = TaskCompletionSource<Any?>()
        val error = Exception("x")
        MultiCallback(ok, 1).then(Tasks.forResult<Any?>(5))
        MultiCallback(failed, 1).then(Tasks.forException<Any?>(error))
        assertEquals(5, ok.task.result)
        assertSame(error, failed.task.exception)
    }
}
