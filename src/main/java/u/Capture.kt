package u

import camera.bridge.MultiCallback
import java.util.concurrent.ScheduledExecutorService

/** Still-capture pipeline: waits [g] ns for a 3A result on [d], timing out on [c]. */
class J_2(val g: Long, val d: CameraControl, val c: ScheduledExecutorService) {
    /** Submits still-capture [request]; the future completes when the capture does. */
    fun e(request: H.Y_2) = n3.g.m(MultiCallback(this, request))
}

/** Capture-result listener: completes [a] with the first result that [d] accepts. */
class L_2(val d: n3.l_2) {
    var a: l0.h_2<Any?>? = null
    val b = n3.g.m(MultiCallback(this, 10))

    fun c(result: Map<*, *>) {
        if (d.b(result)) a?.b(result)
    }
}

/** Kind 3 removes listener [c] from control [b]; kind 4 settles completer [c] with availability [b]'s value. */
class q_2(val a: Int, val b: Any?, val c: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (a) {
            3 -> (b as CameraControl).b(c as L_2)
            else -> {
                val value = (b as B.t0_2).z
                val completer = c as l0.h_2<Any?>
                if (value != null) completer.b(value) else completer.c(IllegalStateException("No value yet"))
            }
        }
    }
}

/** State of a still capture; [b] is true once the AE precapture is triggered. */
class PipelineState {
    var b = false
}

/** AE precapture step on camera control [a]. */
class E_2(val a: CameraControl, val b: PipelineState) {
    fun c() = n3.g.m(MultiCallback(this, 6))
}

/** Post-capture step on camera control [b]. */
class G_2(val b: CameraControl) {
    fun c() = n3.g.m(MultiCallback(this, 7))
}

/** Capture callback; kind 0 (the one used) settles [c] when the capture ends. */
class I_2(val k: Int, val c: l0.h_2<Any?>) : H.CaptureCallback {
    override fun a() {
        c.b(null)
    }
}

/** Request-complete listener; [c] is the completer of its future [b]. */
class k {
    var c: l0.h_2<Any?>? = null
    val b = n3.g.m(MultiCallback(this, 0))
}

/** Images kept for zero-shutter-lag capture, oldest first. */
class ImageRing {
    val a = ArrayDeque<AutoCloseable>()

    fun g(image: AutoCloseable) {
        a.addLast(image)
    }
}

/** Zero-shutter-lag control holding the image ring [c]. */
class O0_2 {
    val c = ImageRing()
}
