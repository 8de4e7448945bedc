package camera.bridge

import B.t0_2
import H.Y_2
import H.q0_2
import H.r0
import P5.v0_2
import S6.W_2
import Z0.S_2
import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Display
import android.view.WindowManager
import c5.K_2
import c5.i0_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import u.I_2
import u.J_2
import u.L_2
import u.O0_2
import z8.C0_2
import z8.x0_2
import z8.y0_2

/**
 * Shared callback whose behaviour is selected by [kind]; [target] is the object each variant works on.
 */
class MultiCallback :
    Continuation<Any?, Any?>,
    p1.t_2<Any?>,
    l0.i_2<Any?>,
    L.a_2<Any?, Any?>,
    q0_2,
    v8.c_2<Any?>,
    z1.m_2,
    v8.b_2<Any?> {
    /**
     * Only f, g, p and then branch on kind. f handles 13, g handles 6, 7, 8, 10 and 11, p handles
     * 19 to 27, and then handles 0. Every other value falls to that method's else branch, so
     * target must have the type that branch casts to.
     */
    val kind: Int
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun a(request: Int, sample: S_2, indices: IntArray): i0_2 {
        val builder = K_2.q()
        // Visits sample.a slots and pairs each with indices at the same position, so indices must
        // hold at least sample.a entries.
        for (slot in 0 until sample.a) {
            val priority = indices[slot]
            val source = target as z1.j_2
            builder.a(z1.g(request, sample, slot, source, priority))
        }
        return builder.g()
    }

    override fun apply(parameter: Any?): g5.q_2<Any?> {
        // A null flag takes the same path as false.
        val hasZslOrThumbnail = parameter as Boolean?
        val camera = target as J_2
        val future: g5.q_2<Any?>
        if (hasZslOrThumbnail == true) {
            val timeoutNanos = camera.g
            val checker = n3.l_2(20)
            // The stored timeout is in nanoseconds and is converted for the timeout call, e.g.
            // 5_000_000_000 ns becomes 5000 ms.
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
            val resultListener = L_2(checker)
            val session = camera.d
            // The listener is added to the session first and then removed once its result future
            // completes, on the session's executor, so it does not stay registered after the wait.
            session.a(resultListener)
            val removeListener = u.q_2(3, session, resultListener)
            val resultFuture = resultListener.b
            resultFuture.b.a(removeListener, session.c)
            future = n3.g.m(J5.a_2(resultFuture, camera.c, timeoutMillis, 2))
        } else {
            future = L.l_2.c
        }
        return future
    }

    override fun b(parameter: Any?): Int {
        val candidate = parameter as p1.m_2
        val spec = target as Z0.o_2
        val name = spec.n
        val identifier = candidate.b
        // A match needs the identifier to equal either the spec's name or its derived identifier,
        // and candidate.c must also accept the spec. The result is 1 for a match and 0 otherwise.
        return if ((identifier == name || identifier == p1.u_2.b(spec))
            && candidate.c(
                spec,
                false,
            )
        ) {
            1
        } else {
            0
        }
    }

    override fun c(reader: r0) {
        val control = target as O0_2
        try {
            val image = reader.acquireLatestImage()
            // acquireLatestImage gives null when no new image is ready; that frame is skipped.
            if (image != null) {
                control.c.g(image)
            }
        } catch (e: IllegalStateException) {
            v0_2.k("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
        }
    }

    fun deliverResult(result: z8.m_2) {
        x0_2.b(result, (target as y0_2).a as E8.c_2)
    }

    override fun f(decoded: Any?) {
        when (kind) {
            13 -> {
                // Stays false when the reply is null or cannot be parsed, and the result is still
                // reported exactly once below.
                var handled = false
                if (decoded != null) {
                    try {
                        val message = decoded as JSONObject
                        handled = message.getBoolean(
                            "handled",
                        )
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                ((target as b4.b_2).b as F5.r_2)
                    .i(handled)

                return
            }

            else -> {
                val isList = decoded is List<*>
                val identifier = (target as K8.g).b
                if (isList) {
                    val list = decoded as List<*>
                    // A list with at most one element is treated as success, and nothing is
                    // reported or logged.
                    if (list.size > 1) {
                        val code: String = list[0] as String
                        val message: String = list[1] as String
                        val details: String? = list[2] as String?
                        z3.d_2.d(z8.v_2(code, message, details))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference " +
                                    "with identifier: $identifier",
                        )
                    }
                } else {
                    z3.d_2.d(
                        z8.v_2(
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

    override fun g(completer: l0.h_2<Any?>): Any? {
        when (kind) {
            6 -> {
                val controller = target as u.E_2
                controller.a.h.e(completer)
                // The flag is set only after the completer is handed over.
                controller.b.b = true
                return "AePreCapture"
            }

            7 -> {
                (target as u.G_2).b.i.c()
                // Completes at once with null, right after the synchronous call.
                completer.b(null)
                return "invokePostCaptureFuture"
            }

            8 -> {
                val action = I_2(0, completer)
                (target as Y_2).b(action)
                return "submitStillCapture"
            }

            10 -> {
                (target as L_2).a = completer
                return "waitFor3AResult"
            }

            11 -> {
                val availability = target as t0_2
                (availability.y as Executor).execute(
                    u.q_2(
                        4,
                        availability,
                        completer,
                    ),
                )
                return "FetchData for CameraAvailability"
            }

            else -> {
                val listener = target as u.k
                listener.c = completer
                return "RequestCompleteListener[$listener]"
            }
        }
    }

    override fun p(message: Any?, reply: r1.b_2<Any?>) {
        when (kind) {
            19 -> {
                val api = target as z8.c_2
                val identifier = (message as List<*>)[0] as Long
                // Every p branch catches Throwable, so reply.f is always called exactly once, with
                // either the success wrapper or the wrapped error.
                val result: List<Any?> = try {
                    api.a.c.a(identifier, z8.b_2(api))
                    M2.I_2.m(null)
                } catch (error: Throwable) {
                    W_2.s(error)
                }

                reply.f(result)
                return
            }

            20 -> {
                val api = target as z8.c_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val lower = args[1] as Long
                val upper = args[2] as Long
                val result: List<Any?> = try {
                    // toInt keeps only the low 32 bits, e.g. 4294967326L becomes 30.
                    val fpsRange = Range(
                        lower.toInt(),
                        upper.toInt(),
                    )
                    api.a.c.a(identifier, fpsRange)
                    M2.I_2.m(null)
                } catch (e: Throwable) {
                    W_2.s(e)
                }

                reply.f(result)
                return
            }

            21 -> {
                val api = target as z8.p_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val widthArg = args[1] as Long
                val heightArg = args[2] as Long
                val result: List<Any?> = try {
                    // Same narrowing as the range bounds: values outside Int range wrap and are
                    // not rejected.
                    val width = widthArg.toInt()
                    val height = heightArg.toInt()
                    api.a.c.a(identifier, Size(width, height))
                    M2.I_2.m(null)
                } catch (error: Throwable) {
                    W_2.s(error)
                }

                reply.f(result)
                return
            }

            22 -> {
                val api = target as z8.p_2
                val identifier = (message as List<*>)[0] as Long
                val characteristic = CaptureRequest.CONTROL_AE_LOCK
                val result: List<Any?> = try {
                    api.a.c.a(identifier, characteristic)
                    M2.I_2.m(null)
                } catch (error: Throwable) {
                    W_2.s(error)
                }
                reply.f(result)
                return
            }

            23 -> {
                val api = target as z8.i_2
                val args = message as List<*>
                val instance = args[0] as Long
                val requestMap = args[1] as Map<*, *>
                val result: List<Any?> = try {
                    val builder = z8.i_2.d(requestMap)
                    api.a.c.a(instance, builder)
                    M2.I_2.m(null)
                } catch (error: Throwable) {
                    W_2.s(error)
                }
                reply.f(result)
                return
            }

            24 -> {
                val api = target as z8.c_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val cameraInfo = args[1] as H.I_2
                // Both values are narrowed to Float before use.
                val firstArg = args[2] as Double
                val secondArg = args[3] as Double
                val result: List<Any?> = try {
                    val manager = api.a
                    val registrar = manager.c
                    // From API 30 the display comes from the context itself; older releases ask
                    // the WindowManager for its default display.
                    val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        manager.g.display
                    } else {
                        (
                                manager.g
                                    .getSystemService(
                                        Context.WINDOW_SERVICE,
                                    ) as WindowManager
                                ).defaultDisplay
                    }
                    // A missing display becomes an exception, which the catch below turns into an
                    // error reply.
                    if (display == null) {
                        throw IllegalStateException(
                            "A Display could not be retrieved.",
                        )
                    }
                    registrar.a(
                        identifier,
                        B.I_2(
                            display,
                            cameraInfo,
                            firstArg.toFloat(),
                            secondArg.toFloat(),
                        ),
                    )
                    M2.I_2.m(null)
                } catch (threw: Throwable) {
                    W_2.s(threw)
                }

                reply.f(result)
                return
            }

            25 -> {
                val api = target as z8.p_2
                val identifier = (message as List<*>)[0] as Long
                val result: List<Any?> = try {
                    api.a.c.a(
                        identifier,
                        R0.p_2(
                            api,
                            1,
                        ),
                    )
                    M2.I_2.m(null)
                } catch (error: Throwable) {
                    W_2.s(error)
                }

                reply.f(result)
                return
            }

            26 -> {
                val api = target as z8.c_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val size = args[1] as Size
                val result: List<Any?> = try {
                    api.a.c.a(identifier, z8.t0_2(size))
                    M2.I_2.m(null)
                } catch (error: Throwable) {
                    W_2.s(error)
                }
                reply.f(result)
                return
            }

            27 -> {
                val api = target as z8.i_2
                val args = message as List<*>
                val identifier = args[0] as Long
                val resolution = args[1] as z8.t0_2?
                val strategy = args[2] as U.c_2?
                val aspect = args[3] as U.a_2?
                val result: List<Any?> = try {
                    val registrar = api.a.c
                    val defaultAspect = U.a_2.c
                    // A null aspect falls back to U.a_2.c, while strategy and resolution are
                    // passed on even when null.
                    val template = aspect ?: defaultAspect
                    registrar.a(
                        identifier,
                        U.b_2(
                            template,
                            strategy,
                            resolution,
                        ),
                    )
                    M2.I_2.m(null)
                } catch (failure: Throwable) {
                    W_2.s(failure)
                }

                reply.f(result)
                return
            }

            else -> {
                val api = target as z8.i_2
                val identifier = (message as List<*>)[0] as Long
                val result: List<Any?> = try {
                    api.a.c.a(identifier, C0_2(api))
                    M2.I_2.m(null)
                } catch (error: Throwable) {
                    W_2.s(error)
                }

                reply.f(result)
                return
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            0 -> {
                val datastore = target as i_2
                if (!task.isSuccessful) {
                    if (task.exception is FirebaseFirestoreException
                        && (task.exception as FirebaseFirestoreException).code
                        == FirebaseFirestoreException.Code.UNAUTHENTICATED
                    ) {
                        // On UNAUTHENTICATED, both credential holders are notified before the
                        // failure propagates. The original exception is still thrown, so callers
                        // see the failure either way.
                        val credentials = datastore.c
                        credentials.b.x()
                        credentials.c.w()
                    }
                    throw task.exception!!
                }
                val response = task.result as S6.w_2
                // The version is decoded once and applied to every entry.
                val version = t6.f_2.k(response.v())
                val size = response.y()
                // Pre-sized to the entry count. Entries keep the response order.
                val result: MutableList<Any?> = ArrayList(size)
                for (i in 0 until size) {
                    result.add(
                        t6.f_2.i(
                            response.x(i),
                            version,
                        ),
                    )
                }
                return result
            }

            else -> {
                val successful = task.isSuccessful
                val completer = target as TaskCompletionSource<Any?>
                // Forwards the outcome into the target completion source: the result on success,
                // the task's exception otherwise.
                if (successful) {
                    completer.setResult(task.result)
                } else {
                    completer.setException(task.exception!!)
                }
                return null
            }
        }
    }

    constructor(action: J_2, session: Y_2) {
        // This constructor always selects kind 8, so g takes the still-capture branch and session
        // becomes the target.
        kind = 8
        target = session
    }
}
