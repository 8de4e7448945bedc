/*
 * Tests CallbackDispatcher, whose constructor overloads wrap very different targets and route
 * platform, channel, HTTP, database, camera and UI callbacks into them. Each test builds a
 * dispatcher for one target, drives its callbacks and inspects the target or the shared `got`
 * list. `got` records whatever the reply, listener and continuation stubs receive, so its order is
 * the order of delivery. `sdk` changes SDK_INT only for the length of a block. Robolectric
 * shadows, MockWebServer and in-memory SQLite stand in for the platform, the network and storage.
 */
package app.dispatch

import android.app.Activity
import android.content.*
import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.CaptureRequest.CONTROL_AE_MODE
import android.os.*
import android.text.method.*
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import androidx.profileinstaller.ProfileInstallReceiver
import app.dispatch.ChangeType.*
import async.Resumable
import bridge.ChannelReply
import callable.*
import camera.*
import cameracore.*
import common.*
import crypto.ProviderEngine
import decoder.AdapterConfig
import emoji.EditTextHelper
import engine.*
import fonts.*
import futures.Completer
import interop.CaptureOptions
import io.flutter.view.AccessibilityBridge
import java.io.IOException
import java.nio.ByteBuffer
import java.security.*
import java.util.TreeMap
import java.util.concurrent.*
import keys.WrappingKeyListener
import kotlin.coroutines.*
import local.TransactionRunner
import messaging.*
import okhttp3.*
import okhttp3.Request
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import playback.*
import replies.MessageReply
import restoration.RestorationState
import shared.AccessibilityMessages
import source.*

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()
    // Records the result on success, only the code on error, and "none" for notImplemented.
    private val reply = object : ChannelReply {
        override fun success(result: Any?) { got += result }
        override fun error(code: String, message: String?, details: Any?) { got += code }
        override fun notImplemented() { got += "none" }
    }

    // Restores the previous SDK_INT even when the block throws.
    private fun <T> sdk(n: Int, block: () -> T): T {
        val old = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", n)
        try { return block() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", old) }
    }

    // An ordered broadcast is sent first so the receiver has a result code that onResultCode can
    // set.
    @Test fun profileResult() {
        val receiver = ProfileInstallReceiver()
        app.registerReceiver(receiver, IntentFilter("t"))
        app.sendOrderedBroadcast(Intent("t"), null)
        shadowOf(Looper.getMainLooper()).idle()
        val e = IOException()
        CallbackDispatcher(receiver).run { onResultCode(7, e); onResultCode(2, null); logCompressedProfile() }
        assertEquals(2, receiver.resultCode)
        // Code 7 logs RESULT_IO_EXCEPTION with the exception attached; codes 2 and the
        // compressed-profile check log without a throwable; the last code set, 2, stays on the
        // receiver.
        assertEquals("[6 RESULT_IO_EXCEPTION $e, 3 RESULT_ALREADY_INSTALLED null, 3 DIAGNOSTIC_PROFILE_IS_COMPRESSED null]",
                ShadowLog.getLogsForTag("ProfileInstaller").map { "${it.type} ${it.msg} ${it.throwable}" }.toString())
    }

    @Test fun messenger() {
        val cd = CallbackDispatcher(MessageDispatcher())
        // The echo handler replies synchronously, so got holds the same buffer right after
        // dispatch.
        cd.registerHandler("echo") { m, r -> r.reply(m) }
        val hi = ByteBuffer.wrap(byteArrayOf(1))
        cd.dispatchWithReply("echo", hi) { got += it }
        assertEquals(listOf(hi), got)
        val done = CountDownLatch(1)
        // A message sent with a task queue is handled off the caller's thread, hence the latch
        // with a one-second timeout.
        cd.sendMessage("q", { _, _ -> done.countDown() }, cd.createTaskQueue(null))
        cd.dispatch("q", null)
        assertTrue(done.await(1, TimeUnit.SECONDS))
    }

    @Test fun systemChannels() {
        val host = MessengerHost(MessageDispatcher())
        var back: ByteBuffer? = null
        val json = CodecOptions.INSTANCE
        // Overload 0 installs a CallChannel, and pushRoute on the navigation channel is answered
        // with a JSON success of null.
        assertTrue(CallbackDispatcher(host, 0).target is CallChannel)
        host.dispatchWithReply("flutter/navigation", json.encodeMethodCall(Invocation("pushRoute", "/a"))) { back = it }
        assertEquals(json.encodeSuccess(null), back)
        val codec = StandardCodec.INSTANCE
        // With overload 18 the target receives locale and text, and its list is sent back through
        // the standard codec.
        CallbackDispatcher(host, 18).target = { l: String, t: String -> listOf(l + t, 1L) }
        host.dispatchWithReply("flutter/spellcheck", codec.encodeMethodCall(Invocation("SpellCheck.initiateSpellCheck", listOf("en", "teh")))) { back = it }
        assertEquals(codec.encodeSuccess(listOf("enteh", 1L)), back)
    }

    // A get made before data exists sends no reply and only marks data as requested. provideData
    // later answers it with d1; put replies null; get then returns d2; an unknown method is
    // notImplemented.
    @Test fun restoration() {
        val state = RestorationState(true)
        val cd = CallbackDispatcher(state)
        fun call(method: String, args: Any? = null) = cd.onMethodCall(Invocation(method, args), reply)
        call("get")
        assertTrue(got.isEmpty() && state.dataRequested)
        val (d1, d2) = byteArrayOf(1) to byteArrayOf(2)
        state.provideData(d1)
        call("put", d2)
        call("get")
        call("clear")
        assertEquals(listOf(mapOf("enabled" to true, "data" to d1), null, mapOf("enabled" to true, "data" to d2), "none"), got)
    }

    // single() checks that the continuation was resumed exactly once.
    private fun outcome(block: (CallbackDispatcher) -> Unit): Any? {
        block(CallbackDispatcher(Resumable(Continuation(EmptyCoroutineContext) { got += it })))
        return got.single().also { got.clear() }
    }

    @Test fun resumable() {
        val e = IOException()
        // onSuccess resumes with success(null), discarding "x", and an error that follows resumes
        // nothing.
        assertEquals(Result.success(null), outcome { it.onSuccess("x"); it.onError(e) })
        // A cancelled session counts as success; any other error resumes with failure.
        assertEquals(Result.success(null), outcome { it.onError(SessionCancelledException()) })
        assertEquals(Result.failure<Any?>(e), outcome { it.onError(e) })
    }

    // A null response shuts the server down before the call, so execute throws IOException and the
    // failure path runs; the 300 ms read timeout bounds stalled responses.
    private fun stream(response: MockResponse?): List<Any?> {
        val cd = CallbackDispatcher(object : StreamListener {
            override fun onMessage(message: String) { got += message }
            override fun onError(error: CallError) { got += error }
        })
        val server = MockWebServer()
        response?.let(server::enqueue)
        val url = server.url("/")
        if (response == null) server.shutdown()
        val call = OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build().newCall(Request.Builder().url(url).build())
        try { cd.onResponse(call, call.execute()) } catch (e: IOException) { cd.onFailure(call, e) }
        server.shutdown()
        return got.toList().also { got.clear() }
    }

    @Test fun streamEvents() {
        // Consecutive data lines are joined with a newline after each and emitted at the blank
        // line. The id-only event emits nothing, and a final "result:" line is emitted as its own
        // message.
        assertEquals(listOf("a\nb\n", "c\n"), stream(MockResponse().setBody("data: a\ndata: b\n\nid: 1\n\nresult: c")))
    }

    // An HTML 404 maps to NOT_FOUND with the raw body in the message. A JSON error body maps to
    // INTERNAL with its error map as details. A closed server maps to INTERNAL and a stalled
    // response to DEADLINE_EXCEEDED.
    @Test fun oneError() {
        // Only the first 30 characters of the message are compared.
        fun error(r: MockResponse?) = (stream(r).single() as CallError).let { Triple(it.code, it.message!!.take(30), it.details) }
        fun status(code: Int, body: String) = MockResponse().setResponseCode(code).setBody(body)
        val html = status(404, "<p>").setHeader("Content-Type", "text/html")
        assertEquals(Triple(ErrorCode.NOT_FOUND, "URL not found. Raw response: <", null), error(html))
        assertEquals(Triple(ErrorCode.INTERNAL, "{status=X}", mapOf("status" to "X")), error(status(400, "{\"error\":{\"status\":\"X\"}}")))
        assertEquals(ErrorCode.INTERNAL, error(null).first)
        assertEquals(ErrorCode.DEADLINE_EXCEEDED, error(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)).first)
    }

    @Test fun providerChoice() {
        val cd = CallbackDispatcher(ProviderEngine.MESSAGE_DIGEST)
        assertEquals("Conscrypt", (cd.findGoodProvider("SHA-256") as MessageDigest).provider.name)
        // An unknown algorithm is reported as GeneralSecurityException wrapping
        // NoSuchAlgorithmException.
        assertTrue(assertThrows(GeneralSecurityException::class.java) { cd.findGoodProvider("No") }.cause is NoSuchAlgorithmException)
    }

    // Releasers run before the completer finishes, so the releaser sees the future not done; the
    // future then completes with null, not the getNow default.
    @Test fun sessionClosed() {
        val completer = Completer()
        CallbackDispatcher(SessionController(mutableListOf(Releaser { got += completer.future.isDone }), completer)).onClosed()
        assertEquals(listOf(false), got)
        assertNull(completer.future.getNow(1))
    }

    // Counts the rows of a table through a cursor that use closes.
    private fun SQLiteDatabase.count(table: String) = rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    // Mutation rows are document, batch, field, value. d1's overlay takes the batch 2 value
    // although batch 1 for the same field was inserted after it.
    @Test fun overlays() {
        val db = SQLiteDatabase.create(null)
        val cd = CallbackDispatcher(TransactionRunner(db))
        db.execSQL("INSERT INTO mutations VALUES (?, ?, ?, ?), (?, ?, ?, ?), (?, ?, ?, ?)", arrayOf("d1", 2, "a", "y", "d1", 1, "a", "x", "d2", 3, "b", "z"))
        cd.run()
        assertEquals("{\"a\":\"y\"}", db.rawQuery("SELECT fields FROM overlays WHERE document = 'd1'", null).use { it.moveToFirst(); it.getString(0) })
        // After a run, overlays holds one row per document and migrations is empty.
        assertEquals(2 to 0, db.count("overlays") to db.count("migrations"))
        db.execSQL("DROP TABLE migrations")
        db.execSQL("DELETE FROM overlays")
        // Without the migrations table the run throws, and overlays stays empty.
        assertThrows(Exception::class.java) { cd.run() }
        assertEquals(0, db.count("overlays"))
    }

    // Returns whether the adapter is asynchronous and its track type, which is 2 for video/avc.
    @Test fun adapterChoice() {
        val config = AdapterConfig(TrackFormat("video/avc"))
        fun async(n: Int, target: Any?) = sdk(n) { CallbackDispatcher(target).createAdapter(config) }.let { it.asynchronous to it.trackType }
        // SDK 31 gives an asynchronous adapter even with no context, and SDK 30 with a context
        // gives a synchronous one.
        assertEquals(true to 2, async(31, null))
        assertEquals(false to 2, async(30, app))
        shadowOf(app.packageManager).setSystemFeature("com.amazon.hardware.tv_screen", true)
        // Once the device feature is set, SDK 28 becomes asynchronous while SDK 22 stays
        // synchronous.
        assertEquals(listOf(true, false), listOf(28, 22).map { async(it, app).first })
        assertFalse(async(29, null).first)
    }

    @Test fun passThrough() {
        val task = CallbackDispatcher().then(listOf(1, 2))
        assertEquals(true to listOf(1, 2), task.isSuccessful to task.result)
    }

    // Every message is answered with null, seven in all, but only the five sent after
    // AccessibilityBridge attaches, excluding the SDK 27 tooltip, produce events.
    @Test fun accessibility() {
        val view = View(app)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        val manager = shadowOf(app.getSystemService(AccessibilityManager::class.java)).apply { setEnabled(true) }
        val messages = AccessibilityMessages()
        val cd = CallbackDispatcher(messages)
        fun send(type: String) = cd.onMessage(hashMapOf("type" to type, "nodeId" to 4, "data" to hashMapOf("message" to "hi")), MessageReply { got += it })
        send("tap")
        AccessibilityBridge(view, messages)
        for (type in listOf("announce", "tap", "longPress", "focus", "tooltip")) send(type)
        sdk(27) { send("tooltip") }
        assertEquals("[16384[hi], 1[], 2[], 8[], 32[hi]]", manager.sentAccessibilityEvents.map { "${it.eventType}${it.text}" }.toString())
        assertEquals(List(7) { null }, got)
    }

    // onPrepared fires only after both wrappers have prepared, although w2 prepared first. Track
    // groups are then ordered by wrapper, and the forwarded update names the period as its source.
    @Test fun wrapperPeriod() {
        val (w1, w2) = StreamWrapper() to StreamWrapper()
        val period = MultiTrackPeriod(object : PeriodCallback {
            override fun onUpdate(source: PendingMessage?) { got += source }
            override fun onPrepared(period: MultiTrackPeriod) { got += "prepared" }
        }, listOf(w1, w2))
        val cd = CallbackDispatcher(period)
        val groups = List(3) { TrackSet() }
        w2.prepare(cd, ArrayHolder(arrayOf(groups[2])))
        assertTrue(got.isEmpty())
        w1.prepare(cd, ArrayHolder(arrayOf(groups[0], groups[1])))
        cd.onUpdate(null)
        assertEquals(listOf("prepared", period), got)
        assertEquals(groups, List(3) { period.trackGroups!!.get(it) })
    }

    // Merges a second change for the same key onto the first; null means the key was removed from
    // the change map.
    @Test fun changeMerging() {
        val cd = CallbackDispatcher(0)
        val (d1, d2) = Document("k") to Document("k")
        fun merge(old: ChangeType, new: ChangeType) = (cd.target as TreeMap<Any, ViewChange>).run {
            clear(); cd.addChange(ViewChange(old, d1)); cd.addChange(ViewChange(new, d2)); this["k"]?.let { it.type to it.document }
        }
        // Added then modified stays ADDED, added then removed cancels out, and removed then added
        // becomes MODIFIED; every merge except modified-then-removed keeps the newer document.
        assertEquals(ADDED to d2, merge(ADDED, MODIFIED))
        assertNull(merge(ADDED, REMOVED))
        assertEquals(MODIFIED to d2, merge(REMOVED, ADDED))
        assertEquals(REMOVED to d1, merge(MODIFIED, REMOVED))
        assertEquals(MODIFIED to d2, merge(MODIFIED, METADATA))
        assertEquals(REMOVED to d2, merge(METADATA, REMOVED))
        // Two ADDED changes for the same key break an assertion.
        assertThrows(AssertionError::class.java) { merge(ADDED, ADDED) }
    }

    // Only a plain key listener is wrapped. An already-wrapped listener, DigitsKeyListener and
    // null come back unchanged.
    @Test fun emoji() {
        val edit = EditText(app)
        val cd = CallbackDispatcher(EditTextHelper(edit))
        val wrapped = cd.getKeyListener(TextKeyListener.getInstance())
        assertTrue(wrapped is WrappingKeyListener)
        val keys = listOf(wrapped, DigitsKeyListener.getInstance("0"), null)
        assertEquals(keys, keys.map { cd.getKeyListener(it) })
        val registry = EmojiRegistry.init()
        // Text with a surrogate pair registers one init callback while emoji data is not loaded
        // yet.
        edit.setText("a\uD83D\uDE00")
        assertEquals(1, registry.initCallbacks.size)
        cd.setEnabled(false)
        registry.onLoaded()
        fun spans() = edit.text.getSpans(0, 3, EmojiSpan::class.java).size
        // While disabled, the load removes the callback and adds no span; enabling reprocesses the
        // text and adds one.
        assertEquals(0 to 0, registry.initCallbacks.size to spans())
        cd.setEnabled(true)
        assertEquals(1, spans())
    }

    @Test fun captureOption() {
        val cd = CallbackDispatcher(12)
        // Setting the same key as REQUIRED after OPTIONAL leaves the required value 2 on the
        // builder.
        cd.setCaptureRequestOption(CONTROL_AE_MODE, 1, CaptureCallback.OPTIONAL)
        cd.setCaptureRequestOption(CONTROL_AE_MODE, 2, CaptureCallback.REQUIRED)
        assertEquals(2, (cd.target as Builder).retrieveOption(CaptureOptions.optionFor(CONTROL_AE_MODE)))
    }
}
