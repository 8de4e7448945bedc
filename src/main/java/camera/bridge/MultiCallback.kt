/*
 * Adapts one object to many single-method callback interfaces used by camera, track, channel and
 * task code. It holds a selector kind and an untyped target, and each method casts target to the
 * type it needs. Methods that do not branch on kind always cast target to one fixed type, so an
 * instance works only through the interface its target fits. Channel messages arrive as positional
 * lists, become new objects registered in the instance manager under the sent identifier, and are
 * answered with a success or error wrapper. Future-based entry points hand a completer to the
 * target and return a label, while then either decodes a commit response or forwards a task's
 * outcome.
 */
package camera.bridge

import B.CameraAvailability
import H.ImageAvailableListener
import H.ImageReader
import H.StillCaptureRequest
import P5.Logging
import S6.ErrorReply
import Z0.TrackGroup
import androidx.concurrent.futures.CallbackToFutureAdapter
import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Display
import android.view.WindowManager
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import u.CaptureCompleteCallback
import u.ResultListener
import u.StillCapturePipeline
import u.ZslControl
import z8.C0_2
import z8.CallbackHolder
import z8.ResultCallbacks

/**
 * Shared callback whose behaviour is selected by [kind]; [target] is the object each variant works on.
 */
class MultiCallback :
    Continuation<Any?, Any?>,
    p1.ScoreProvider<Any?>,
    CallbackToFutureAdapter.Resolver<Any?>,
    AsyncFunction<Any?, Any?>,
    ImageAvailableListener,
    v8.SendReply<Any?>,
    z1.TrackInfoFactory,
    v8.MessageHandler<Any?> {
    /**
     * Only reply, attachCompleter, onMessage and then branch on kind. reply handles 13,
     * attachCompleter handles 6, 7, 8, 10 and 11, onMessage handles 19 to 27, and then handles 0.
     * Every other value falls to that method's else branch, so target must have the type that
     * branch casts to.
     */
    val kind: Int
    /**
     * Each method casts target without a check, so a value of the wrong type is accepted here and
     * fails with ClassCastException only when a method that needs another type runs.
     */
    val target: Any?

    constructor(target: Any?, kind: Int) {
        // Neither value is validated, so an unknown kind is not rejected but lands in the else
        // branch of whichever method is called.
        this.kind = kind
        this.target = target
    }

    /**
     * Returns one TrackInfo per track of group, in track order. For a group of length 0 the loop
     * never runs, target is never cast and an empty list comes back. Example: length 3 with
     * formatSupport [4, 0, 4] gives entries for tracks 0, 1 and 2 with supports 4, 0 and 4.
     */
    override fun create(rendererIndex: Int, group: TrackGroup, formatSupport: IntArray): ImmutableList<Any> {
        val builder = ImmutableList.builder<Any>()
        // Visits group.length tracks and pairs each with formatSupport at the same position, so
        // formatSupport must hold at least group.length entries.
        for (track in 0 until group.length) {
            val support = formatSupport[track]
            // The cast runs on every iteration, so with a non-empty group a target that is not
            // z1.Parameters fails at the first track.
            val parameters = target as z1.Parameters
            builder.add(z1.TrackInfo(rendererIndex, group, track, parameters, support))
        }
        return builder.build()
    }

    /**
     * A null or false parameter skips waiting and yields an already-completed future holding null.
     * Only true attaches a listener to the capture session and waits for it under a timeout.
     */
    override fun apply(parameter: Any?): ListenableFuture<Any?> {
        val hasZslOrThumbnail = parameter as Boolean?
        val camera = target as StillCapturePipeline
        val future: ListenableFuture<Any?>
        if (hasZslOrThumbnail == true) {
            val timeoutNanos = camera.timeoutNanos
            val checker = n3.ResultChecker(20)
            // toMillis truncates, so 1_500_000 ns becomes 1 ms and anything under 1_000_000 ns
            // becomes 0.
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
            val resultListener = ResultListener(checker)
            val session = camera.control
            session.addListener(resultListener)
            val removeListener = u.ControlTask(3, session, resultListener)
            val resultFuture = resultListener.future
            // The task built from the same session and listener runs on session.executor once
            // resultFuture is done, whether it succeeded, failed or was cancelled.
            resultFuture.addListener(removeListener, session.executor)
            // The returned future comes from CallbackToFutureAdapter around resultFuture, the
            // camera's scheduler and the millisecond timeout, not from resultFuture directly.
            future = CallbackToFutureAdapter.getFuture(J5.TimeoutResolver(resultFuture, camera.scheduler, timeoutMillis, 2))
        } else {
            future = Futures.immediateFuture(null)
        }
        return future
    }

    /**
     * Both casts run before any comparison, so a parameter that is not p1.CodecInfo throws
     * ClassCastException rather than scoring 0. Kotlin's == is null-safe, so a null mimeType
     * equals a null sampleMimeType.
     */
    override fun getScore(parameter: Any?): Int {
        val candidate = parameter as p1.CodecInfo
        val spec = target as Z0.Format
        val name = spec.sampleMimeType
        val identifier = candidate.mimeType
        // A match needs the identifier to equal either the spec's name or its derived identifier,
        // and the candidate must also support the spec. The result is 1 for a match and 0 otherwise.
        return if ((identifier == name || identifier == p1.CodecUtil.alternativeMimeType(spec))
            && candidate.isFormatSupported(
                spec,
                false,
            )
        ) {
            1
        } else {
            0
        }
    }

    /**
     * Enqueues the image returned by acquireLatestImage into control.imageRing, if there is one.
     */
    override fun onImageAvailable(reader: ImageReader) {
        val control = target as ZslControl
        try {
            val image = reader.acquireLatestImage()
            // A null result means no image was returned, and the call ends without touching the
            // ring.
            if (image != null) {
                control.imageRing.enqueue(image)
            }
        } catch (e: IllegalStateException) {
            Logging.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
        }
    }

    /**
     * Does not branch on kind: it always casts target to CallbackHolder and reports result as a
     * success through its callback.
     */
    fun deliverResult(result: z8.m_2) {
        ResultCallbacks.success(result, (target as CallbackHolder).callback as E8.ResultCallback)
    }

    /**
     * Only kind 13 is handled specially. Every other kind treats decoded as a channel reply about
     * the target's strong reference.
     */
    override fun reply(decoded: Any?) {
        when (kind) {
            13 -> {
                // Starts false, so a null reply, a JSON object without a boolean handled key, or
                // any JSONException reports the event as unhandled. Example: {"handled":true}
                // reports true and {} reports false.
                var handled = false
                if (decoded != null) {
                    try {
                        // A decoded value that is not a JSONObject throws ClassCastException,
                        // which the JSONException catch does not cover, so the response handler is
                        // not called in that case.
                        val message = decoded as JSONObject
                        handled = message.getBoolean(
                            "handled",
                        )
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                ((target as b4.PendingKeyEvent).responseHandler as F5.KeyEventResponseHandler)
                    .onKeyEventHandled(handled)

                return
            }

            else -> {
                val isList = decoded is List<*>
                val identifier = (target as K8.StrongReference).identifier
                // A list of more than one element is read as code, message and details at
                // positions 0, 1 and 2 and is logged with the identifier. A list of one element or
                // none returns without logging. Example: ["e", "boom", null] logs the failure for
                // the target's identifier.
                if (isList) {
                    val list = decoded as List<*>
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val message: String = list[1] as String
                        val details: String? = list[2] as String?
                        Result.failure<Any?>(z8.ChannelError(code, message, details))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference " +
                                    "with identifier: $identifier",
                        )
                    }
                } else {
                    // Any non-list reply, null included, is treated as a lost connection on the
                    // removeStrongReference channel and logged with the identifier.
                    Result.failure<Any?>(
                        z8.ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: " +
                                    "'dev.flutter.pigeon." +
                                    "camera_android_camerax.PigeonInternalInstanceManager." +
                                    "removeStrongReference'.",
                            "",
                        ),
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference " +
                                "with identifier: $identifier",
                    )
                }
                return
            }
        }
    }

    /**
     * Each branch passes completer to the target, or completes it directly, and returns a string
     * label that only describes the operation.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            6 -> {
                val controller = target as u.AePreCapture
                // The trigger call comes first, so aePrecaptureTriggered becomes true only if
                // triggerAePrecapture returns without throwing.
                controller.control.metering.triggerAePrecapture(completer)
                controller.state.aePrecaptureTriggered = true
                return "AePreCapture"
            }

            7 -> {
                (target as u.PostCaptureStep).control.postCapture.invoke()
                // The completer is set to null only after postCapture.invoke returns, so the
                // future cannot complete before that work has run.
                completer.set(null)
                return "invokePostCaptureFuture"
            }

            8 -> {
                // The completer travels inside a CaptureCompleteCallback registered on the
                // request, so completion is left to that request's callbacks.
                val action = CaptureCompleteCallback(0, completer)
                (target as StillCaptureRequest).addCallback(action)
                return "submitStillCapture"
            }

            10 -> {
                (target as ResultListener).completer = completer
                return "waitFor3AResult"
            }

            11 -> {
                val availability = target as CameraAvailability
                // The work is posted to availability.executor, so attachCompleter returns its
                // label without waiting for that task to run.
                availability.executor.execute(
                    u.ControlTask(
                        4,
                        availability,
                        completer,
                    ),
                )
                return "FetchData for CameraAvailability"
            }

            else -> {
                val listener = target as u.RequestCompleteListener
                listener.completer = completer
                // The label embeds the listener's toString, so it can differ between listener
                // instances.
                return "RequestCompleteListener[$listener]"
            }
        }
    }

    /**
     * Messages are positional lists whose first element is the Long identifier under which a new
     * object is registered. The reply is either a success wrapper holding null or an error
     * wrapper.
     */
    override fun onMessage(message: Any?, reply: r1.Reply<Any?>) {
        when (kind) {
            19 -> {
                val api = target as z8.c_2
                // The list casts run outside the try, so a message of the wrong shape throws out
                // of onMessage before any reply is sent.
                val identifier = (message as List<*>)[0] as Long
                // Every onMessage branch catches Throwable, so reply.reply is always called exactly
                // once, with either the success wrapper or the wrapped error.
                val result: List<Any?> = try {
                    api.registrar.instanceManager.add(identifier, z8.b_2(api))
                    M2.SuccessReply.wrap(null)
                } catch (error: Throwable) {
                    ErrorReply.wrap(error)
                }

                reply.reply(result)
                return
            }

            20 -> {
                val api = target as z8.c_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val lower = args[1] as Long
                val upper = args[2] as Long
                val result: List<Any?> = try {
                    // Both Long bounds are narrowed with toInt, which keeps only the low 32 bits.
                    // android.util.Range throws IllegalArgumentException when lower exceeds upper,
                    // and the catch turns that into an error reply. Example: [5, 15, 30] stores
                    // Range(15, 30) under identifier 5.
                    val fpsRange = Range(
                        lower.toInt(),
                        upper.toInt(),
                    )
                    api.registrar.instanceManager.add(identifier, fpsRange)
                    M2.SuccessReply.wrap(null)
                } catch (e: Throwable) {
                    ErrorReply.wrap(e)
                }

                reply.reply(result)
                return
            }

            21 -> {
                val api = target as z8.p_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val widthArg = args[1] as Long
                val heightArg = args[2] as Long
                val result: List<Any?> = try {
                    // Width and height are narrowed from Long with toInt in the same way, so
                    // values beyond Int range wrap rather than fail.
                    val width = widthArg.toInt()
                    val height = heightArg.toInt()
                    api.registrar.instanceManager.add(identifier, Size(width, height))
                    M2.SuccessReply.wrap(null)
                } catch (error: Throwable) {
                    ErrorReply.wrap(error)
                }

                reply.reply(result)
                return
            }

            22 -> {
                val api = target as z8.p_2
                val identifier = (message as List<*>)[0] as Long
                // Nothing besides the identifier is read from the message, so the registered
                // object is always the CONTROL_AE_LOCK key constant.
                val characteristic = CaptureRequest.CONTROL_AE_LOCK
                val result: List<Any?> = try {
                    api.registrar.instanceManager.add(identifier, characteristic)
                    M2.SuccessReply.wrap(null)
                } catch (error: Throwable) {
                    ErrorReply.wrap(error)
                }
                reply.reply(result)
                return
            }

            23 -> {
                val api = target as z8.i_2
                val args = message as List<*>
                val instance = args[0] as Long
                val requestMap = args[1] as Map<*, *>
                val result: List<Any?> = try {
                    // The raw map is converted by z8.i_2.toRequestOptions inside the try, so a
                    // conversion failure comes back as an error reply.
                    val builder = z8.i_2.toRequestOptions(requestMap)
                    api.registrar.instanceManager.add(instance, builder)
                    M2.SuccessReply.wrap(null)
                } catch (error: Throwable) {
                    ErrorReply.wrap(error)
                }
                reply.reply(result)
                return
            }

            24 -> {
                val api = target as z8.c_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val cameraInfo = args[1] as H.CameraInfo
                val firstArg = args[2] as Double
                val secondArg = args[3] as Double
                val result: List<Any?> = try {
                    val manager = api.registrar
                    val registrar = manager.instanceManager
                    // Build.VERSION_CODES.R is API 30. From that level on, the context's own
                    // display is used, and below it the WindowManager's default display is used.
                    val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        manager.context.display
                    } else {
                        (
                                manager.context
                                    .getSystemService(
                                        Context.WINDOW_SERVICE,
                                    ) as WindowManager
                                ).defaultDisplay
                    }
                    // A null display becomes an IllegalStateException, which the catch below turns
                    // into an error reply, so nothing is registered.
                    if (display == null) {
                        throw IllegalStateException(
                            "A Display could not be retrieved.",
                        )
                    }
                    // The two Double arguments are narrowed to Float, in their original order,
                    // before the factory is built.
                    registrar.add(
                        identifier,
                        B.MeteringPointFactory(
                            display,
                            cameraInfo,
                            firstArg.toFloat(),
                            secondArg.toFloat(),
                        ),
                    )
                    M2.SuccessReply.wrap(null)
                } catch (threw: Throwable) {
                    ErrorReply.wrap(threw)
                }

                reply.reply(result)
                return
            }

            25 -> {
                val api = target as z8.p_2
                val identifier = (message as List<*>)[0] as Long
                val result: List<Any?> = try {
                    api.registrar.instanceManager.add(
                        identifier,
                        R0.p_2(
                            api,
                            1,
                        ),
                    )
                    M2.SuccessReply.wrap(null)
                } catch (error: Throwable) {
                    ErrorReply.wrap(error)
                }

                reply.reply(result)
                return
            }

            26 -> {
                val api = target as z8.c_2
                val args = message as List<*>
                val identifier = args[0] as Long
                // The message already carries a Size at position 1, which is only wrapped in a
                // ResolutionFilter and not rebuilt from numbers.
                val size = args[1] as Size
                val result: List<Any?> = try {
                    api.registrar.instanceManager.add(identifier, z8.ResolutionFilter(size))
                    M2.SuccessReply.wrap(null)
                } catch (error: Throwable) {
                    ErrorReply.wrap(error)
                }
                reply.reply(result)
                return
            }

            27 -> {
                val api = target as z8.i_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val resolution = args[1] as z8.ResolutionFilter?
                val strategy = args[2] as U.ResolutionStrategy?
                val aspect = args[3] as U.AspectRatioStrategy?
                val result: List<Any?> = try {
                    val registrar = api.registrar.instanceManager
                    val defaultAspect = U.AspectRatioStrategy.DEFAULT
                    // A null aspect falls back to the default strategy, while strategy and
                    // resolution are passed on even when null.
                    val template = aspect ?: defaultAspect
                    registrar.add(
                        identifier,
                        U.ResolutionSelector(
                            template,
                            strategy,
                            resolution,
                        ),
                    )
                    M2.SuccessReply.wrap(null)
                } catch (failure: Throwable) {
                    ErrorReply.wrap(failure)
                }

                reply.reply(result)
                return
            }

            else -> {
                val api = target as z8.i_2
                val identifier = (message as List<*>)[0] as Long
                val result: List<Any?> = try {
                    api.registrar.instanceManager.add(identifier, C0_2(api))
                    M2.SuccessReply.wrap(null)
                } catch (error: Throwable) {
                    ErrorReply.wrap(error)
                }

                reply.reply(result)
                return
            }
        }
    }

    /**
     * Kind 0 turns a commit task into decoded write results. Every other kind copies the task's
     * outcome into the target TaskCompletionSource.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            0 -> {
                val datastore = target as Datastore
                if (!task.isSuccessful) {
                    // Only an UNAUTHENTICATED Firestore error invalidates the auth and app check
                    // tokens. Every failure, that one included, is then rethrown so the
                    // continuation fails.
                    if (task.exception is FirebaseFirestoreException
                        && (task.exception as FirebaseFirestoreException).code
                        == FirebaseFirestoreException.Code.UNAUTHENTICATED
                    ) {
                        val credentials = datastore.channel
                        credentials.authProvider.invalidateToken()
                        credentials.appCheckProvider.invalidateToken()
                    }
                    throw task.exception!!
                }
                val response = task.result as S6.CommitResponse
                // The commit time is decoded once, and the same version is passed to every write
                // result, whose order and count follow the response. Example: two write results
                // give a two-element list, and zero give an empty list.
                val version = t6.ResponseDecoder.decodeVersion(response.commitTime)
                val size = response.getWriteResultsCount()
                val result: MutableList<Any?> = ArrayList(size)
                for (i in 0 until size) {
                    result.add(
                        t6.ResponseDecoder.decodeWriteResult(
                            response.getWriteResults(i),
                            version,
                        ),
                    )
                }
                return result
            }

            else -> {
                val successful = task.isSuccessful
                // Success passes task.result through and failure passes task.exception. The
                // continuation itself returns null, so its own task carries no value.
                val completer = target as TaskCompletionSource<Any?>
                if (successful) {
                    completer.setResult(task.result)
                } else {
                    completer.setException(task.exception!!)
                }
                return null
            }
        }
    }

    constructor(action: StillCapturePipeline, session: StillCaptureRequest) {
        // This constructor always selects kind 8, so attachCompleter takes the still-capture branch
        // and session becomes the target.
        kind = 8
        target = session
    }
}
