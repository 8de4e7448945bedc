/*
 * Implements many unrelated callback interfaces on one class, each working through the single
 * `target` field. Every override casts `target` to the type its callback needs, then either
 * forwards the call or handles it there. Examples include streaming HTTP responses into events,
 * answering restoration and accessibility channel messages, merging document changes, choosing a
 * codec adapter and searching for a crypto provider. The constructor used decides what `target`
 * holds, so only the methods whose cast matches that object can be called on a given instance. Any
 * other method fails with a ClassCastException.
 */
package app.dispatch

import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import async.Resumable
import bridge.ChannelReply
import callable.CallError
import callable.ErrorCode
import callable.StreamListener
import camera.SessionCancelledException
import camera.SessionController
import camera.Supplier
import cameracore.Builder
import cameracore.CaptureCallback
import cameracore.ConfigSnapshot
import channels.ChannelAdapter
import checks.Failures
import codec.MediaAdapter
import codec.MediaAdapterFactory
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.Y_2
import common.MimeLookup
import common.TrackFormat
import common.TrackSet
import completion.CompletionHandler
import crypto.ProviderEngine
import crypto.ProviderFactory
import decoder.AdapterConfig
import emoji.EditTextHelper
import engine.MessageDispatcher
import engine.MessengerHost
import events.EventListener
import fonts.EmojiRegistry
import guards.Checks
import interop.CaptureOptions
import io.flutter.plugin.editing.SpellCheckMethodHandler
import io.flutter.view.AccessibilityMessageHandler
import io.flutter.view.ChannelMessageHandler
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.io.Serializable
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.TreeMap
import keys.EnabledTextWatcher
import keys.WrappingKeyListener
import local.ChannelListener
import local.TransactionRunner
import local.TransactionStep
import media.SyncAdapterFactory
import messaging.BinaryHandler
import messaging.CallChannel
import messaging.CodecOptions
import messaging.Invocation
import messaging.MessageHandler
import messaging.MessageReceiver
import messaging.MethodHandler
import messaging.Reply
import messaging.ReplyCallback
import messaging.StandardCodec
import observers.Observer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import playback.MultiTrackPeriod
import plugins.NavigationCallHandler
import query.Resolver
import quirks.QuirkLookup
import replies.MessageReply
import restoration.RestorationState
import shared.AccessibilityMessages
import shared.AsyncAdapterFactory
import shared.HelperImpl
import source.ArrayHolder
import source.PendingMessage
import source.ResultCallback
import util.Device
import util.Logger

class CallbackDispatcher : ChannelListener, SuccessContinuation<Any?, Any?>, ResultCallback, EventListener, MessageHandler, MediaAdapterFactory, Callback, Supplier, BinaryHandler, MethodHandler,
        ProviderFactory, Observer, ChannelAdapter, ChannelMessageHandler {
    /**
     * The one object every method reads, and its type must match the method called. It stays null
     * when the no-argument constructor is used, and also in the spell-check variant.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    constructor(resolver: Resolver?, marker: Int, extra: Int) {
        this.target = resolver
    }

    /**
     * Variant 18 registers a spell-check handler that receives this dispatcher and leaves `target`
     * null. Any other value creates the navigation channel, keeps it as `target`, and then
     * attaches the handler to it.
     */
    constructor(host: MessengerHost?, variant: Int) {
        when (variant) {
            18 -> {
                val handler = SpellCheckMethodHandler(this, 23)
                CallChannel(host, "flutter/spellcheck", StandardCodec.INSTANCE, null).setCallHandler(handler)
                return
            }
            else -> {
                val handler = NavigationCallHandler()
                val channel = CallChannel(host, "flutter/navigation", CodecOptions.INSTANCE, null)
                this.target = channel
                channel.setCallHandler(handler)
                return
            }
        }
    }

    /**
     * The variant picks `target`: 12 gives the Builder used by setCaptureRequestOption, 23 and 24
     * give quirk lookups whose nullable casts allow a null result, and 25 gives a sync adapter
     * factory. Anything else gives the TreeMap that addChange fills.
     */
    constructor(variant: Int) {
        when (variant) {
            12 -> this.target = Builder.create()
            23 -> this.target = QuirkLookup.quirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java) as ExtraSupportedSurfaceCombinationsQuirk?
            24 -> {
                val quirk = QuirkLookup.quirks.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
                this.target = quirk
            }
            25 -> this.target = SyncAdapterFactory()
            else -> this.target = TreeMap<Any, Any>()
        }
    }

    constructor()

    override fun onStart() {}

    /**
     * The name lookup only feeds the log. The receiver always gets the raw code, whichever log
     * branch runs.
     */
    override fun onResultCode(resultCode: Int, resultData: Serializable?) {
        val callback = when (resultCode) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only the three codes checked below are logged as errors, and for these resultData must be
        // a Throwable or null. Codes not named above, such as 9, log an empty message.
        if (resultCode == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND || resultCode == ProfileInstaller.RESULT_IO_EXCEPTION
                || resultCode == ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            Log.e("ProfileInstaller", callback, resultData as Throwable?)
        } else {
            Log.d("ProfileInstaller", callback)
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Same as sendMessage with no queue.
     */
    override fun registerHandler(channel: String?, receiver: MessageReceiver?) {
        (target as MessageDispatcher).sendMessage(channel, receiver, null)
    }

    /**
     * A cancelled session completes the resumable normally with a null value instead of failing
     * it. Any other error, including null, goes to fail.
     */
    override fun onError(error: Throwable?) {
        val resumable = target as Resumable
        if (error is SessionCancelledException) {
            CompletionHandler.complete(null, resumable)
            return
        }
        CompletionHandler.fail(error, resumable)
    }

    override fun dispatch(channel: String?, message: ByteBuffer?) {
        (target as MessageDispatcher).dispatchWithReply(channel, message, null)
    }

    /**
     * The source is not read. The period itself is reported to its own callback.
     */
    override fun onUpdate(source: PendingMessage?) {
        val period = target as MultiTrackPeriod
        period.callback.onUpdate(period)
    }

    /**
     * A non-2xx status produces exactly one onError and returns. A 2xx status reads the body as
     * server-sent events and calls onMessage once per event.
     */
    override fun onResponse(call: Call, response: Response) {
        val listener = target as StreamListener
        val body: ResponseBody? = response.body
        val code = response.code
        run {
            // Only 200 through 299 counts as success. For example, 204 goes on to streaming, while
            // 301 or 500 is reported as an error.
            if (code < 200 || code >= 300) {
                var text = ""
                // A 404 with an HTML content type, such as "text/html; charset=utf-8" whose
                // subtype is html, is reported with the raw body. Its error code comes from the
                // status instead of INTERNAL.
                if (code == 404) {
                    val contentType = response.header("Content-Type")
                    // A missing header becomes an empty string, which parses to null. The subtype
                    // check then fails and the 404 is handled like any other error below.
                    val type = (contentType ?: "").toMediaTypeOrNull()
                    if (type?.subtype == "html") {
                        val message = "URL not found. Raw response: ${body?.string()}".trimMargin()
                        listener.onError(CallError(message, ErrorCode.fromHttpStatus(code), null))
                        return
                    }
                }
                // The body string can be read only once. The early return on the HTML path keeps
                // it from being read twice.
                val bodyText = body?.string()
                if (bodyText != null) {
                    text = bodyText
                }
                // The error body must be a JSON object, and its "error" field is passed to Y_2.q.
                // Non-JSON text, including the empty string left by a null body, makes JSONObject
                // throw, and the raw text goes into the message.
                val details = try {
                    val json = JSONObject(text)
                    Y_2.q(json.opt("error"))
                } catch (e: Throwable) {
                    listener.onError(CallError(e.message + " Unexpected Response:\n" + text + " ", ErrorCode.INTERNAL, e))
                    return
                }
                return listener.onError(CallError(details.toString(), ErrorCode.INTERNAL, details))
            }
        }
        // A null body cannot be streamed and is reported as an INTERNAL error.
        val stream: InputStream? = if (body != null) body.source().inputStream() else null
        if (stream != null) {
            // `use` closes the reader and the underlying body stream on every exit, including the
            // error path.
            BufferedReader(InputStreamReader(stream)).use { reader ->
                try {
                    // Server-sent events: "data:"/"result:" lines are collected until a blank line ends the event.
                    val eventBuffer = StringBuilder()
                    for (line in reader.lineSequence()) {
                        // An event is flushed only if something was collected, so several blank
                        // lines in a row never send an empty message.
                        if (line.isBlank() && eventBuffer.isNotEmpty()) {
                            listener.onMessage(eventBuffer.toString())
                            eventBuffer.setLength(0)
                            continue
                        }
                        val data: String
                        // Trace: "data: {\"a\":1}" appends {"a":1} plus a newline, and the next
                        // blank line sends "{\"a\":1}\n". Lines with any other prefix, such as
                        // "event:", are skipped.
                        if (line.startsWith("data:")) {
                            data = line.removePrefix("data:")
                        } else {
                            if (!line.startsWith("result:")) {
                                continue
                            }
                            data = line.removePrefix("result:")
                        }
                        // Trimming drops the space after the prefix. Every collected line ends in
                        // a newline, so an event spread over several data lines keeps its line
                        // breaks and its trailing newline.
                        eventBuffer.append(data.trim())
                        eventBuffer.append("\n")
                    }
                    // Flushes a final event when the stream ends without a blank line after it.
                    if (eventBuffer.length > 0) {
                        listener.onMessage(eventBuffer.toString())
                    }
                } catch (e: Exception) {
                    val message = e.message ?: "Error reading stream"
                    listener.onError(CallError(message, ErrorCode.INTERNAL, e))
                }
            }
        } else {
            listener.onError(CallError("Response body is null", ErrorCode.INTERNAL, null))
        }
    }

    /**
     * Tries the named providers in fixed order and skips any that are not installed. The first
     * successful getInstance wins. Only the first failure is kept as the cause, and if no provider
     * is installed the exception has no cause.
     */
    @Throws(GeneralSecurityException::class)
    override fun findGoodProvider(s: String?): Any {
        val names = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val providers = ArrayList<Provider>()
        for (i in 0 until 3) {
            val provider = Security.getProvider(names[i])
            if (provider != null) {
                providers.add(provider)
            }
        }
        var throwable: Exception? = null
        for (provider in providers) {
            try {
                return (target as ProviderEngine).getInstance(s, provider)
            } catch (t: Exception) {
                if (throwable == null) {
                    throwable = t
                }
            }
        }
        throw GeneralSecurityException("No good Provider found.", throwable)
    }

    /**
     * An InterruptedIOException, which includes the SocketTimeoutException subclass, maps to
     * DEADLINE_EXCEEDED, and every other IOException maps to INTERNAL. The message is just the
     * code name, for example "INTERNAL".
     */
    override fun onFailure(call: Call, e: IOException) {
        val code = if (e is InterruptedIOException) {
            ErrorCode.DEADLINE_EXCEEDED
        } else {
            ErrorCode.INTERNAL
        }
        val error = CallError(code.name, code, e)
        (target as StreamListener).onError(error)
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Release runs before the completer is set to null. Code waiting on the completer is therefore
     * resumed only after the release call has returned.
     */
    override fun onClosed() {
        val controller = target as SessionController
        controller.release()
        controller.completer.set(null)
    }

    override fun createTaskQueue(options: CodecOptions?): Y_2 {
        return (target as MessageDispatcher).createTaskQueue(options)
    }

    /**
     * "put" stores the argument bytes, which may be null, and replies null. "get" marks the data
     * as requested, and any other method gets notImplemented.
     */
    override fun onMethodCall(call: Invocation, reply: Reply) {
        val method: String = call.method
        val state = target as RestorationState
        if (method != "get") {
            if (method != "put") {
                (reply as ChannelReply).notImplemented()
            } else {
                state.data = call.arguments as ByteArray?
                (reply as ChannelReply).success(null)
            }
        } else {
            state.dataRequested = true
            // If data is awaited but not yet provided, the reply is parked in pendingReply to be
            // answered later. Otherwise it is answered now with the packaged bytes.
            if (!state.dataProvided && state.awaitData) {
                state.pendingReply = reply as ChannelReply
            } else {
                val map = RestorationState.packageData(state.data as ByteArray?)
                (reply as ChannelReply).success(map)
            }
        }
    }

    /**
     * The task result is ignored, and the resumable is always completed with null.
     */
    override fun onSuccess(result: Any?) {
        CompletionHandler.complete(null, target as Resumable)
    }

    /**
     * With no handler, the reply goes out at once and the message is not read. Otherwise the
     * message must be a map with a String "type".
     */
    override fun onMessage(message: Any?, reply: MessageReply) {
        val messages = target as AccessibilityMessages
        if (messages.handler == null) {
            reply.send(null)
            return
        }
        val map = message as HashMap<*, *>
        val type = map["type"] as String
        val data = map["data"] as HashMap<*, *>?
        when (type) {
            "tooltip" -> {
                // Tooltip and announce need the "data" map to be present, because of the non-null
                // assertion. Their text is read from its "message" entry, and a null text does
                // nothing.
                val text = data!!["message"] as String?
                if (text != null) {
                    val handler = messages.handler as AccessibilityMessageHandler
                    // Tooltips are announced this way only before API 28.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        val bridge = handler.bridge
                        val event: AccessibilityEvent = bridge.obtainAccessibilityEvent(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        event.text.add(text)
                        bridge.sendAccessibilityEvent(event)
                    }
                }
            }
            "announce" -> {
                val text = data!!["message"] as String?
                if (text != null) {
                    (messages.handler as AccessibilityMessageHandler).bridge.rootAccessibilityView.announceForAccessibility(text)
                }
            }
            "tap" -> {
                // Tap, focus and longPress read nodeId from the top-level map, not from "data". A
                // missing nodeId sends no event.
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = messages.handler as AccessibilityMessageHandler
                    handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_CLICKED)
                }
            }
            "focus" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = messages.handler as AccessibilityMessageHandler
                    handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            "longPress" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = messages.handler as AccessibilityMessageHandler
                    handler.bridge.sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED)
                }
            }
            else -> {}
        }
        // Every message that reaches the type switch gets exactly one null reply, including
        // unknown types, which are otherwise ignored.
        reply.send(null)
    }

    override fun sendMessage(channel: String?, receiver: MessageReceiver?, queue: Y_2?) {
        (target as MessageDispatcher).sendMessage(channel, receiver, queue)
    }

    /**
     * Runs a step bound to this dispatcher inside a transaction labelled "build overlays".
     */
    override fun run() {
        val step = TransactionStep(this, 0)
        (target as TransactionRunner).runTransaction("build overlays", step)
    }

    /**
     * Below API 23 the sync adapter is always used. From API 23 through 30 the async adapter needs
     * a non-null Context target, API 28 or higher, and the named system feature. API 31 and up
     * always gets async; for example, API 29 without the feature gets sync and API 33 gets async.
     */
    @Throws(IOException::class)
    override fun createAdapter(config: AdapterConfig): MediaAdapter {
        val sdkInt = Device.sdkInt
        run {
            if (sdkInt >= Build.VERSION_CODES.M) {
                if (sdkInt < Build.VERSION_CODES.S) {
                    val context = target as Context?
                    if (context == null || sdkInt < Build.VERSION_CODES.P
                            || !context.packageManager.hasSystemFeature("com.amazon.hardware.tv_screen")) {
                        return@run
                    }
                }
                // The track type comes from the sample MIME type, so config.format must be a
                // TrackFormat.
                val trackType = MimeLookup.trackTypeOf((config.format as TrackFormat).sampleMimeType)
                Logger.info("DMCodecAdapterFactory",
                        "Creating an asynchronous MediaCodec adapter for track type " + Device.trackTypeName(trackType))
                return AsyncAdapterFactory(trackType).createAdapter(config)
            }
        }
        return SyncAdapterFactory().createAdapter(config)
    }

    override fun dispatchWithReply(channel: String?, message: ByteBuffer?, callback: ReplyCallback?) {
        (target as MessageDispatcher).dispatchWithReply(channel, message, callback)
    }

    /**
     * Wraps the incoming list in an already-completed task. A non-list result fails the cast.
     */
    override fun then(result: Any?): Task<Any?> {
        val list = result as List<*>?
        return Tasks.forResult<Any?>(list)
    }

    /**
     * Merges each change into the pending map by document key. ADDED then MODIFIED stays ADDED
     * with the new document, ADDED then REMOVED drops the entry, and REMOVED then ADDED becomes
     * MODIFIED.
     */
    @Suppress("UNCHECKED_CAST")
    fun addChange(change: ViewChange) {
        val document = change.document
        val key = document.key
        val changes = target as TreeMap<Any, ViewChange>
        val existing = changes[key]
        if (existing == null) {
            changes[key] = change
            return
        }
        val added = ChangeType.ADDED
        val oldType = existing.type
        val newType = change.type
        // The order of these checks decides the outcome. For example, METADATA then MODIFIED is
        // replaced by the new change, and MODIFIED then METADATA keeps MODIFIED with the new
        // document.
        if (newType != added && oldType == ChangeType.METADATA) {
            changes[key] = change
        } else if (newType == ChangeType.METADATA && oldType != ChangeType.REMOVED) {
            changes[key] = ViewChange(oldType, document)
        } else {
            val modified = ChangeType.MODIFIED
            if (newType == modified && oldType == modified) {
                changes[key] = ViewChange(modified, document)
            } else if (newType == modified && oldType == added) {
                changes[key] = ViewChange(added, document)
            } else {
                val removed = ChangeType.REMOVED
                if (newType == removed && oldType == added) {
                    changes.remove(key)
                } else if (newType == removed && oldType == modified) {
                    // A removal after a modification keeps the earlier document, not the one
                    // carried by the removal.
                    changes[key] = ViewChange(removed, existing.document)
                } else {
                    if (newType != added || oldType != removed) {
                        // Any other pair throws, such as ADDED after ADDED, REMOVED after REMOVED,
                        // or ADDED after METADATA.
                        throw Failures.fail("Unsupported combination of changes %s after %s", newType, oldType)
                    }
                    changes[key] = ViewChange(modified, document)
                }
            }
        }
    }

    /**
     * Number key listeners and already-wrapped listeners are returned unchanged, and null stays
     * null. Any other listener is wrapped once, so calling this again on its own result does not
     * wrap it twice.
     */
    fun getKeyListener(listener: KeyListener?): KeyListener? {
        var result = listener
        if (result !is NumberKeyListener) {
            if (result !is WrappingKeyListener) {
                if (result == null) {
                    result = null
                } else if (result !is NumberKeyListener) {
                    result = WrappingKeyListener(result)
                }
            }
        }
        return result
    }

    /**
     * Each wrapper reports here once it is prepared, and only the call that brings the pending
     * count down to zero goes on. The first pass sizes the array and the second flattens the
     * groups in wrapper order; for example, wrappers with 2 and 3 groups give 5 entries, filling
     * slots 0–1 and then 2–4.
     */
    fun onWrapperPrepared() {
        val period = target as MultiTrackPeriod
        if (--period.pendingPrepareCount > 0) {
            return
        }
        var total = 0
        for (wrapper in period.wrappers) {
            wrapper.assertPrepared()
            total += wrapper.trackGroupArray.length
        }
        val groups = arrayOfNulls<TrackSet>(total)
        var index = 0
        for (wrapper in period.wrappers) {
            wrapper.assertPrepared()
            val count = wrapper.trackGroupArray.length
            var i = 0
            while (i < count) {
                wrapper.assertPrepared()
                groups[index] = wrapper.trackGroupArray.get(i)
                i++
                index++
            }
        }
        // The groups are set before onPrepared is called, so the callback sees the complete array.
        period.trackGroups = ArrayHolder(groups)
        period.callback.onPrepared(period)
    }

    /**
     * Converts the camera key into an option and stores it with its value in the Builder target at
     * the given priority. Only the variant-12 constructor gives this target.
     */
    fun setCaptureRequestOption(key: CaptureRequest.Key<*>, value: Any?, priority: CaptureCallback) {
        val option = CaptureOptions.optionFor(key)
        (target as Builder).insertOption(option, priority, value)
    }

    /**
     * Does nothing if the state is unchanged. On a change, any pending init callback is taken out
     * of the registry so it cannot fire later, and enabling then processes the text at once using
     * the current load state.
     */
    fun setEnabled(enabled: Boolean) {
        val watcher = ((target as EditTextHelper).impl as HelperImpl).textWatcher as EnabledTextWatcher
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = watcher.initCallback
                Checks.checkNotNull(callback, "initCallback cannot be null")
                val lock = registry.lock
                // The write lock keeps the callback list from being changed while other code reads
                // it under the same lock.
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            if (enabled) {
                val state = EmojiRegistry.get().loadState()
                EnabledTextWatcher.processOnEnable(watcher.editText, state)
            }
        }
    }

    override fun resolveDefault(): ConfigSnapshot {
        throw NullPointerException()
    }
}
