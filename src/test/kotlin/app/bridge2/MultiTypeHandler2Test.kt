/*
 * Checks MultiTypeHandler behaviors under Robolectric. Each test builds handlers from a kind
 * number with primary and secondary objects, drives their success, failure or API methods, and
 * joins the visible effects into one string or list, so a single assertion covers many checks.
 * Work posted to the main looper runs only when a test idles the looper. The HTTP helper waits on
 * a real background call to a mock server.
 */
package app.bridge2

import android.media.*
import android.os.*
import audio.*
import capture.*
import channel.*
import com.google.android.gms.tasks.*
import com.google.firebase.auth.*
import config.*
import encoder.*
import functions.*
import inject.*
import java.util.concurrent.*
import media.*
import okhttp3.*
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import params.*
import player.*
import processing.*
import processor.*
import provider.*
import reply.*
import scope.*
import seeker.*
import session.*
import source.*
import surface.*
import video.*

// ShadowMediaPlayer lacks playback params; on a device speed > 0 starts playback.
@Implements(MediaPlayer::class)
class ParamsShadow : ShadowMediaPlayer() {
    // The params last stored by setPlaybackParams and returned by getPlaybackParams.
    var params = PlaybackParams()
    @Implementation fun getPlaybackParams() = params
    @Implementation fun setPlaybackParams(p: PlaybackParams) = start().also { params = p }
}

@RunWith(RobolectricTestRunner::class)
class MultiTypeHandler2Test {
    /**
     * Every handler built here passes true as its fourth argument; only the kind, primary and
     * secondary vary.
     */
    private fun h(k: Int, p: Any?, s: Any?) = MultiTypeHandler(k, p, s, true)
    /**
     * Runs the main-looper work that Robolectric otherwise holds back, such as main-executor tasks
     * and player callbacks.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * Only a failure for the request that the configuration is waiting on aborts it. A failure for
     * id 8 and a success for id 7 leave the source in place. A failure for id 7 clears both the
     * source and the holder's request and logs one entry under CaptureNode.
     */
    @Test
    fun requestAbort() {
        val req = CaptureRequest(7)
        val c = Configuration(req, PendingRequestHolder(req), null, null, null)
        h(3, CaptureRequest(8), c).onFailure(Exception())
        h(3, req, c).onSuccess(null)
        assertSame(req, c.source)
        h(3, req, c).onFailure(Exception())
        // Log type 5 is Log.WARN; because there is only one entry, the failure for id 8 logged
        // nothing.
        assertEquals("null null [5 request aborted, id=7]", "${c.source} ${(c.listener as PendingRequestHolder).request} ${ShadowLog.getLogsForTag("CaptureNode").map { "${it.type} ${it.msg}" }}")
    }

    /**
     * An output that arrives before release is kept by the processor; one that arrives after
     * release is closed instead and never added.
     */
    @Test
    fun outputHandOff() {
        // A direct executor, so runSafely runs each task synchronously inside onSuccess.
        val p = SurfaceProcessor { it.run() }
        val outs = List(2) { SurfaceOutput() }
        // released is set after each hand-off, so the first output sees false and the second sees
        // true.
        for (o in outs) h(13, OutConfig(1), ProcessorHolder(p)).onSuccess(o).also { p.released.set(true) }
        // Cancels outputs for the target masks 2 (video) and 5 (preview plus still image).
        for (t in listOf(2, 5)) h(13, OutConfig(t), null).onFailure(CancellationException())
        // Log types 3 and 6 are Log.DEBUG and Log.ERROR; only the error entry has text after "
        // Target:", and it names both bits of mask 5.
        assertEquals("[${outs[0]}] [false, true] [3, 6 preview|still image]", "${p.outputs} ${outs.map { it.closed }} " +
            ShadowLog.getLogsForTag("DualSurfaceProcessorNode").map { "${it.type}" + it.msg.substringAfter(" Target:", "") })
    }

    /**
     * Only r, whose release future is still pending and whose own encoder arrives, gets a release:
     * enc ends up released, and r takes the state st and loses its session. other stays unreleased
     * both when its recorder's release future is already done and when a different encoder
     * arrives. A null value leaves the state null.
     */
    @Test
    fun encoderRelease() {
        val (st, enc, other) = Triple(RecordingState(), EncoderHandle(), EncoderHandle())
        // session starts at 1, so clearing it to null shows up in the assertion.
        fun rec(f: Future<*>, e: EncoderHandle) = Recorder().apply { releaseFuture = f; videoEncoder = e; session = 1 }
        val r = rec(CompletableFuture<Any>(), enc)
        h(15, st, r).onSuccess(enc)
        val done = rec(CompletableFuture.completedFuture(1), other)
        h(15, st, done).onSuccess(null)
        // Read now, before the next call sets the state to st.
        val none = done.state
        h(15, st, done).onSuccess(other)
        h(15, st, rec(CompletableFuture<Any>(), other)).onSuccess(EncoderHandle())
        assertEquals(listOf(true, st, null, null, false, st), listOf(enc.released, r.state, r.session, none, other.released, done.state))
    }

    /**
     * Each task leaves the encoder's pending list whether it succeeds or fails. A plain Exception
     * leaves errorCode at 0, while a MediaCodec.CodecException sets errorCode to its code 1 and is
     * stored as error.
     */
    @Test
    fun bufferTask() {
        val enc = EncoderHandle()
        val t = List(3) { BufferTask() }.also { enc.pendingTasks += it }
        h(0, t[0], EncoderCallback(enc)).onSuccess(null)
        h(0, t[1], EncoderCallback(enc)).onFailure(Exception())
        // Read between the two failures, to show that the plain Exception left errorCode at 0.
        val c = enc.errorCode
        // The three-argument constructor is not public, so it is made accessible and called with
        // 1, 1 and "y"; the first 1 shows up as errorCode.
        val ce = MediaCodec.CodecException::class.java.declaredConstructors.first { it.parameterCount == 3 }.apply { isAccessible = true }.newInstance(1, 1, "y") as Throwable
        h(0, t[2], EncoderCallback(enc)).onFailure(ce)
        assertEquals(listOf(0, 1, ce, 0), listOf(c, enc.errorCode, enc.error, enc.pendingTasks.size))
    }

    /**
     * Runs a wrapped MediaPlayer through its life cycle. start applies the wrapper's rate of 1.5
     * as the playback speed and plays. Seeks and settings are visible after idling. pause leads to
     * PAUSED and release to END. A byte source that has not yet prepared reports no duration and
     * counts as live. Only callbacks that have been delivered become events, so the second prepare
     * adds no "prepared".
     */
    @Test
    @Config(shadows = [ParamsShadow::class])
    fun mediaPlayer() {
        // Source "a" gets a 5000 ms duration and zero preparation delay; any other source gets -1.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(if (it == DataSource.toDataSource("a")) 5000 else -1, 0) }
        val wp = WrappedPlayer(WrappedPlayer.Plugin(RuntimeEnvironment.getApplication()), AudioContext(1, 2, true)).apply { rate = 1.5f }
        val p = MultiTypeHandler(wp)
        val mp = p.secondary as MediaPlayer
        val s = shadowOf(mp)
        // idle delivers the prepare callback before start is called.
        p.setSource(MediaSource("a", null)); p.prepare(); idle(); p.start()
        var got = listOf<Any?>(mp.playbackParams.speed, mp.isPlaying)
        // The idle delivers the seek-complete callback, which shows up as the "seekComplete"
        // event.
        p.seekTo(700); p.setVolume(.2f, .3f); p.setLooping(true); p.updateContext(AudioContext(2, 1, false)); idle()
        got += listOf(p.getCurrentPosition(), p.getDuration(), s.rightVolume, mp.isLooping, s.audioAttributes.usage, p.isLiveStream())
        p.pause(); got += s.state
        // There is no idle after this prepare, so duration and live status are read before
        // preparation completes.
        p.stop(); p.setSource(MediaSource(null, ByteArray(8))); p.prepare(); got += listOf(p.getDuration(), p.isLiveStream())
        // The injected error 1, 2 becomes the event "error 1 2", and release moves the shadow to
        // END.
        s.invokeErrorListener(1, 2); p.release()
        assertEquals("[1.5, true, 700, 5000, 0.3, true, 2, false, PAUSED, null, true] [prepared, seekComplete, error 1 2] END", "$got ${wp.events} ${s.state}")
    }

    /**
     * A kind-0 handler with a Provider as primary and an InstanceFactory as secondary builds a
     * SessionModule from the provider's value and the factory's work context.
     */
    @Test
    fun moduleFactory() {
        val (cfg, wc) = object : ConfigSource {} to object : WorkContext {}
        val m = h(0, object : Provider { override fun get() = cfg }, InstanceFactory(wc)).get() as SessionModule
        assertEquals(listOf(cfg, wc), listOf(m.settings, m.workContext))
    }

    /**
     * Makes one callable call against a mock server and returns either the result data or "code
     * message details" cut to 22 characters. A null response means the server is shut down before
     * the call, so the connection fails.
     */
    private fun fn(body: String, r: MockResponse? = MockResponse().setBody(body)): String {
        val server = MockWebServer().apply { r?.let(::enqueue) }
        // The URL is taken before shutdown, so the call still has a real address to fail against.
        val url = server.url("/").also { if (r == null) server.shutdown() }
        val tcs = TaskCompletionSource<Any?>()
        // The 1 s read timeout lets the no-response case end quickly.
        OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS).build().newCall(Request.Builder().url(url).build()).enqueue(h(0, tcs, CallableClient()))
        // enqueue is asynchronous, so the loop polls until the callback settles the task.
        while (!tcs.task.isComplete) Thread.sleep(5)
        // If there is no FunctionsException, the call succeeded and the result must be a
        // CallableResult.
        val e = tcs.task.exception as FunctionsException? ?: return "${(tcs.task.result as CallableResult).data}"
        return "${e.code} ${e.message} ${e.details}".take(22)
    }

    /**
     * Maps response bodies to results or error codes. Both "data" and "result" carry the value. An
     * error object gives its status, message and details. An unknown status becomes INTERNAL, with
     * the code as the message. A non-JSON body, or an object with neither key, gives INTERNAL with
     * a message starting "Response is". A refused connection gives INTERNAL with details starting
     * "java". No response within the timeout gives DEADLINE_EXCEEDED.
     */
    @Test
    fun callableResponse() {
        assertEquals(listOf("{n=1}", "[5, null]", "NOT_FOUND gone {a=1}", "INTERNAL INTERNAL null", "INTERNAL Response is n",
            "INTERNAL Response is m", "INTERNAL INTERNAL java", "DEADLINE_EXCEEDED DEAD"),
            listOf("""{"data":{"n":1}}""", """{"result":[5,null]}""",
                """{"error":{"status":"NOT_FOUND","message":"gone","details":{"a":1}}}""", """{"error":{"status":"?"}}""", "oops", "{}").map { fn(it) } +
                fn("", null) + fn("", MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)))
    }

    /**
     * Builds one 14-byte record: four fixed bytes, then ten bytes that spread s over bit fields
     * using shifts and masks and end in 0xF8. Three records make the 42-byte stream used below.
     */
    private fun pack(s: Long) = byteArrayOf(0, 0, 1, -70) + listOf(0x44L or (s shr 27 and 0x38) or (s shr 28 and 3), s shr 20,
        4L or (s shr 12 and 0xF8) or (s shr 13 and 3), s shr 5, 4L or (s shl 3 and 0xF8), 1L, 1L, 1L, 3L, 0xF8L).map { it.toByte() }

    /**
     * The records at offsets 0, 14 and 28 hold 90000, 180000 and 270000; the first and last read
     * back as 1000000 and 3000000. A target before the first record gives -1 with that record. A
     * target inside the span gives 0 with no timestamp and an offset four bytes into the chosen
     * record, so 4 or 32. A target past the last record gives -2 with its timestamp and the end
     * offset 42. Bytes holding no record give NOT_FOUND.
     */
    @Test
    fun packSeek() {
        val seeker = MultiTypeHandler(TimestampAdjuster(0))
        fun find(d: ByteArray, target: Long) = seeker.searchForTimestamp(object : ExtractorInput {
            // The input always copies from the start of d, so the test relies on the seeker
            // reading everything in one peek from position 0.
            override val position = 0L; override val length = d.size.toLong()
            override fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean) =
                true.also { System.arraycopy(d, 0, target, offset, length) }
        }, target).run { "$type ${timestamp.takeIf { it != -9223372036854775807L }} $offset" }
        val ps = pack(90000) + pack(180000) + pack(270000)
        assertEquals(listOf("-1 1000000 0", "0 null 4", "0 null 32", "-2 3000000 42", "-3 null -1"),
            listOf(500000L, 1500000L, 3050000L, 5000000L).map { find(ps, it) } + find(ByteArray(42), 0))
        seeker.onSeekFinished()
        // A limit of 0 shows that onSeekFinished emptied the seeker's buffer.
        assertEquals(0, (seeker.secondary as ParsableBytes).limit)
    }

    /**
     * Every reply is appended here, and call clears the list before each request.
     */
    private val replies = ArrayList<Any?>()
    private val reply = object : ReplyResult {
        override fun success(value: Any?) { replies += value }
        // Errors are recorded as "code: message"; their details are dropped.
        override fun error(details: Any?, code: String, message: String?) { replies += "$code: $message" }
        override fun notImplemented() { replies += "notImplemented" }
    }
    /**
     * Lazy, so the handler is built from the application context only after Robolectric has set it
     * up, and one handler serves every call within a test.
     */
    private val faces by lazy { MultiTypeHandler(RuntimeEnvironment.getApplication()) }

    /**
     * Sends one detector request and summarizes the single face as width, height, left-eye
     * landmark and nose-bridge contour count; any reply that is not a list is returned as it is.
     */
    private fun call(image: Map<String, Any?>, marks: Boolean? = true, id: String = "a", mode: String = "fast", method: String = "vision#startFaceDetector"): Any? {
        // marks turns landmarks on and contours off, or the reverse; null sends no options at all.
        val opts = marks?.let { mapOf("enableClassification" to false, "enableLandmarks" to it, "enableContours" to !it,
            "mode" to mode, "minFaceSize" to .1, "enableTracking" to false) }
        replies.clear()
        faces.onMethodCall(MethodCall(method, mapOf("imageData" to image, "id" to id, "options" to opts)), reply)
        // Replies are posted to the main looper, so the loop idles until one arrives.
        while (replies.isEmpty()) idle()
        // A list reply must hold exactly one face, or single throws.
        val f = (replies[0] as? List<*>)?.single() as Map<*, *>? ?: return replies[0]
        val eye = ((f["landmarks"] as Map<*, *>)["leftEye"] as DoubleArray?)?.toList()
        return "${f["width"]} ${f["height"]} $eye ${((f["contours"] as Map<*, *>)["noseBridge"] as List<*>?)?.size}"
    }

    private fun bytes(format: Int) = mapOf("type" to "bytes", "bytes" to ByteArray(36),
        "metadata" to mapOf("image_format" to format, "rotation" to 90, "width" to 6, "height" to 4))

    /**
     * The second bitmap call returns the same summary despite swapped options, so the detector
     * made for id "a" is kept until it is closed. The close replies null. After it, the byte call
     * builds a new detector with contours and gives "4 6 null 2", the 6 x 4 image turned by 90
     * degrees. Format 35 fails conversion, null options fail as invalid, an unknown method is not
     * implemented, and mode "slow" throws IllegalArgumentException out of onMethodCall.
     */
    @Test
    fun faceDetection() {
        val bitmap = mapOf("type" to "bitmap", "bitmapData" to ByteArray(32), "metadata" to mapOf("width" to 4, "height" to 2))
        // Landmark coordinates are floats widened to double, so 1.2f prints as 1.2000000476837158.
        val e = "4 2 [1.2000000476837158, 0.800000011920929] null"
        assertEquals(listOf(e, e, null, "4 6 null 2",
            "InputImageConverterError: ImageFormat is not supported.", "FaceDetectorError: Invalid options", "notImplemented"),
            listOf(call(bitmap), call(bitmap, false), call(bitmap, method = "vision#closeFaceDetector"), call(bytes(17), false),
                call(bytes(35)), call(bytes(17), null, "b"), call(bytes(17), method = "x")))
        assertThrows(IllegalArgumentException::class.java) { call(bytes(17), id = "c", mode = "slow") }
    }

    /**
     * The handler's Bundle holds seven entries. They carry the API key, the app name, the provider
     * id, both string arguments of the auth, a fixed "Android/1.0" value, and the custom
     * parameters nested as a Bundle of their own.
     */
    @Test
    fun providerParams() {
        val auth = FirebaseAuth(FirebaseAuth.App("app", FirebaseAuth.Options("key")), "t", "d")
        val b = MultiTypeHandler("p", auth).apply { addCustomParameters(mapOf("k" to "v")) }.primary as Bundle
        // A nested Bundle is shown by its "k" entry, so the custom map appears as "v".
        assertEquals("[key, d, app, v, p, t, Android/1.0]", "${b.keySet().sorted().map { b.get(it).let { v -> (v as? Bundle)?.getString("k") ?: v } }}")
    }
}
