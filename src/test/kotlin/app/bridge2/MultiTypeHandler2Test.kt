package app.bridge2

import android.graphics.Bitmap
import android.media.*
import android.os.*
import audio.AudioContext
import capture.CaptureRequest
import channel.MethodCall
import com.google.android.gms.tasks.*
import com.google.firebase.auth.FirebaseAuth
import config.ConfigSource
import encoder.*
import functions.*
import inject.InstanceFactory
import media.*
import okhttp3.*
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import params.Configuration
import player.WrappedPlayer
import processing.SurfaceProcessor
import processor.*
import provider.Provider
import reply.ReplyResult
import scope.WorkContext
import seeker.*
import session.SessionModule
import source.MediaSource
import surface.ProcessorHolder
import video.*
import java.io.File
import java.util.concurrent.*

// ShadowMediaPlayer lacks the device's playback parameters: a non-zero speed starts playback.
@Implements(MediaPlayer::class)
class ParamsShadow : ShadowMediaPlayer() {
    var params = PlaybackParams()

    @Implementation fun getPlaybackParams() = params

    @Implementation fun setPlaybackParams(p: PlaybackParams) {
        params = p
        if (p.speed > 0) start()
    }
}

@RunWith(RobolectricTestRunner::class)
class MultiTypeHandler2Test {
    private fun h(kind: Int, p: Any?, s: Any?) = MultiTypeHandler(kind, p, s, true)
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { "${it.type} ${it.msg}" }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun j11RequestAbort() {
        val req = CaptureRequest(7)
        val conf = Configuration(req, PendingRequestHolder(req), null, null, null)
        h(3, CaptureRequest(8), conf).onFailure(Exception())
        h(3, req, conf).onSuccess(null)
        assertSame(req, conf.source)
        h(3, req, conf).onFailure(Exception())
        assertEquals("null null [5 request aborted, id=7]", "${conf.source} ${(conf.listener as PendingRequestHolder).request} ${logs("CaptureNode")}")
    }

    @Test
    fun j12OutputHandOff() {
        val queue = ArrayList<Runnable>()
        val p = SurfaceProcessor { queue += it }
        val outs = List(3) { SurfaceOutput() }
        for (o in outs) {
            h(13, OutConfig(1), ProcessorHolder(p)).onSuccess(o)
            if (o == outs[1]) p.released.set(true)
            queue.removeFirstOrNull()?.run()
        }
        assertEquals(listOf(outs[0]), p.outputs)
        assertEquals(listOf(false, true, true), outs.map { it.closed })
        h(13, OutConfig(2), null).onFailure(CancellationException())
        h(13, OutConfig(5), null).onFailure(CancellationException())
        assertEquals(listOf("3 Downstream VideoCapture failed to provide Surface.",
            "6 Downstream node failed to provide Surface. Target: PREVIEW|IMAGE_CAPTURE"), logs("DualSurfaceProcessorNode"))
    }

    @Test
    fun j13EncoderRelease() {
        val st = RecordingState("idle")
        val enc = EncoderHandle()
        val other = EncoderHandle()
        fun rec(f: Future<*>, e: EncoderHandle) = Recorder().apply { releaseFuture = f; videoEncoder = e; session = 1 }
        val r = rec(CompletableFuture<Any>(), enc)
        h(15, st, r).onSuccess(enc)
        val done = rec(CompletableFuture.completedFuture(1), other)
        h(15, st, done).onSuccess(other)
        h(15, st, rec(CompletableFuture<Any>(), other)).onSuccess(EncoderHandle())
        val idle = Recorder()
        h(15, st, idle).onSuccess(null)
        assertEquals(listOf(true, st, null, false, st, null), listOf(enc.released, r.state, r.session, other.released, done.state, idle.state))
    }

    @Test
    fun j14BufferTask() {
        val enc = EncoderHandle()
        val t = List(3) { BufferTask(it) }
        enc.pendingTasks += t
        h(0, t[0], EncoderCallback(enc)).onSuccess(null)
        h(0, t[1], EncoderCallback(enc)).onFailure(Exception())
        val code = enc.errorCode
        val ce = MediaCodec.CodecException::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java)
            .apply { isAccessible = true }.newInstance(1, 1, "y")
        h(0, t[2], EncoderCallback(enc)).onFailure(ce)
        assertEquals(listOf(0, 1, ce, 0), listOf(code, enc.errorCode, enc.error, enc.pendingTasks.size))
    }

    @Test
    @Config(shadows = [ParamsShadow::class])
    fun j15MediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(if (it == DataSource.toDataSource("a.mp3")) 5000 else -1, 0) }
        val wp = WrappedPlayer(WrappedPlayer.Plugin(RuntimeEnvironment.getApplication()), AudioContext(1, 2, true))
        wp.rate = 1.5f
        val p = MultiTypeHandler(wp)
        val mp = p.secondary as MediaPlayer
        val s = shadowOf(mp)
        p.setSource(MediaSource("a.mp3", null))
        p.prepare()
        idle()
        p.start()
        val speed = mp.playbackParams.speed
        p.seekTo(700)
        p.setVolume(.2f, .3f)
        p.setLooping(true)
        p.updateContext(AudioContext(2, 1, false))
        idle()
        s.invokeErrorListener(1, 2)
        assertEquals(listOf(1.5f, true, 700, 5000, .3f, true, 2, false, listOf("prepared", "seekComplete", "error 1 2")),
            listOf(speed, mp.isPlaying, p.getCurrentPosition(), p.getDuration(), s.rightVolume, mp.isLooping, s.audioAttributes.usage, p.isLiveStream(), wp.events))
        p.pause()
        val paused = s.state
        p.stop()
        p.setSource(MediaSource(null, ByteArray(8)))
        p.prepare()
        assertEquals(listOf(null, true), listOf(p.getDuration(), p.isLiveStream()))
        p.release()
        assertEquals("PAUSED END", "$paused ${s.state}")
    }

    @Test
    fun j16ModuleFactory() {
        val cfg = object : ConfigSource {}
        val wc = object : WorkContext {}
        val m = h(0, object : Provider { override fun get() = cfg }, InstanceFactory(wc)).get() as SessionModule
        assertEquals(listOf(cfg, wc), listOf(m.settings, m.workContext))
    }

    // The data or the error that a POST answered by [r] (null: no server) gives.
    private fun fn(body: String, code: Int = 200, r: MockResponse? = MockResponse().setResponseCode(code).setBody(body),
                   client: OkHttpClient = OkHttpClient()): String {
        val server = MockWebServer()
        r?.let(server::enqueue)
        val url = server.url("/f")
        if (r == null) server.shutdown()
        val tcs = TaskCompletionSource<Any?>()
        client.newCall(Request.Builder().url(url).post("{}".toRequestBody()).build()).enqueue(h(0, tcs, CallableClient(client)))
        while (!tcs.task.isComplete) Thread.sleep(5)
        val e = tcs.task.exception as FunctionsException? ?: return "${(tcs.task.result as CallableResult).data}"
        return "${e.code} ${e.message} ${e.details}"
    }

    @Test
    fun j17CallableResponse() {
        assertEquals("{n=1}", fn("""{"data":{"n":1}}"""))
        assertEquals("[5, null]", fn("""{"result":[{"@type":"x.Int64Value","value":"5"},null]}"""))
    }

    @Test
    fun j17Errors() {
        assertEquals("NOT_FOUND gone {a=1}", fn("""{"error":{"status":"NOT_FOUND","message":"gone","details":{"a":1}}}""", 400))
        assertEquals("INTERNAL INTERNAL null", fn("""{"error":{"status":"NOPE"}}""", 400))
        assertTrue(fn("oops").startsWith("INTERNAL Response is not valid JSON object."))
        assertEquals("INTERNAL Response is missing data field. null", fn("{}"))
        assertTrue(fn("", r = null).startsWith("INTERNAL INTERNAL java.net.ConnectException"))
        val slow = OkHttpClient.Builder().readTimeout(50, TimeUnit.MILLISECONDS).build()
        assertTrue(fn("", r = MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE), client = slow).startsWith("DEADLINE_EXCEEDED"))
    }

    private fun pack(s: Long) = byteArrayOf(0, 0, 1, -70) + listOf(
        0x44L or (s shr 27 and 0x38) or (s shr 28 and 3), s shr 20, 4L or (s shr 12 and 0xF8) or (s shr 13 and 3),
        s shr 5, 4L or (s shl 3 and 0xF8), 1L, 1L, 1L, 3L, 0xF8L
    ).map { it.toByte() }

    @Test
    fun j18PackSeek() {
        val seeker = MultiTypeHandler(TimestampAdjuster(0))
        fun find(d: ByteArray, target: Long) = seeker.searchForTimestamp(object : ExtractorInput {
            override val position = 0L
            override val length = d.size.toLong()
            override fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean) =
                true.also { System.arraycopy(d, 0, target, offset, length) }
        }, target).run { "$type ${timestamp.takeIf { it != -9223372036854775807L }} $offset" }
        val ps = pack(90000) + pack(180000) + pack(270000)
        assertEquals(listOf("-1 1000000 0", "0 null 4", "0 null 18", "-2 3000000 42", "-3 null -1"),
            listOf(500000L, 1500000L, 2050000L, 5000000L).map { find(ps, it) } + find(ByteArray(42), 0))
        seeker.onSeekFinished()
        assertEquals(0, (seeker.secondary as ParsableBytes).limit)
    }

    private val replies = ArrayList<Any?>()
    private val reply = object : ReplyResult {
        override fun success(value: Any?) { replies += value }
        override fun error(details: Any?, code: String, message: String?) { replies += "$code: $message" }
        override fun notImplemented() { replies += "notImplemented" }
    }
    private val faces by lazy { MultiTypeHandler(RuntimeEnvironment.getApplication()) }

    // The reply to [method]; a face shows as "width height leftEye noseBridgePoints".
    private fun call(image: Map<String, Any?>, marks: Boolean? = true, id: String = "a", mode: String = "fast",
                     method: String = "vision#startFaceDetector"): Any? {
        val opts = marks?.let { mapOf("enableClassification" to false, "enableLandmarks" to it, "enableContours" to !it,
            "mode" to mode, "minFaceSize" to .1, "enableTracking" to false) }
        replies.clear()
        faces.onMethodCall(MethodCall(method, mapOf("imageData" to image, "id" to id, "options" to opts)), reply)
        while (replies.isEmpty()) idle()
        val f = (replies[0] as? List<*>)?.single() as Map<*, *>? ?: return replies[0]
        val eye = ((f["landmarks"] as Map<*, *>)["leftEye"] as DoubleArray?)?.toList()
        return "${f["width"]} ${f["height"]} $eye ${((f["contours"] as Map<*, *>)["noseBridge"] as List<*>?)?.size}"
    }

    private fun bytes(format: Int) = mapOf("type" to "bytes", "bytes" to ByteArray(36),
        "metadata" to mapOf("image_format" to format, "rotation" to 90, "width" to 6, "height" to 4))

    @Test
    fun j19FaceDetection() {
        val bitmap = mapOf("type" to "bitmap", "bitmapData" to ByteArray(32), "metadata" to mapOf("width" to 4, "height" to 2))
        val face = "4 2 [1.2000000476837158, 0.800000011920929] null"
        assertEquals(face, call(bitmap))
        assertEquals(face, call(bitmap, false))
        assertNull(call(bitmap, method = "vision#closeFaceDetector"))
        assertEquals("4 6 null 2", call(bytes(17), false))
        val file = File.createTempFile("face", ".png")
        file.outputStream().use { Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals("3 5 null 2", call(mapOf("type" to "file", "path" to file.path)))
    }

    @Test
    fun j19BadCalls() {
        assertEquals("InputImageConverterError: ImageFormat is not supported.", call(bytes(35)))
        assertEquals("InputImageConverterError: Invalid Input Image", call(mapOf("type" to "x")))
        assertEquals("FaceDetectorError: Invalid options", call(bytes(17), null, "b"))
        assertEquals("notImplemented", call(bytes(17), method = "vision#other"))
        assertThrows(IllegalArgumentException::class.java) { call(bytes(17), id = "c", mode = "slow") }
    }

    @Test
    fun j20ProviderParameters() {
        val auth = FirebaseAuth(FirebaseAuth.App("app1", FirebaseAuth.Options("key")), "t1", "auth.test")
        val h = MultiTypeHandler("google.com", auth)
        h.addCustomParameters(mapOf("prompt" to "consent"))
        val b = h.primary as Bundle
        assertEquals("key google.com consent t1 app1 auth.test",
            listOf("API_KEY", "PROVIDER_ID", "PROVIDER_CUSTOM_PARAMS", "TENANT_ID", "FIREBASE_APP_NAME", "CUSTOM_AUTH_DOMAIN")
                .joinToString(" ") { "${b.get("com.google.firebase.auth.KEY_$it").let { v -> (v as? Bundle)?.getString("prompt") ?: v }}" })
    }
}
