// Stand-in for the camera device's controls: results arrive through d, precapture and post-capture end at once.
package u

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class CameraControl(val c: Executor) {
    val e = CopyOnWriteArrayList<L_2>()
    val h = MeteringControl(c)
    val i = PostCapture()

    fun a(listener: L_2) {
        e.add(listener)
    }

    fun b(listener: L_2) {
        e.remove(listener)
    }

    /** Hands one capture result to every listener. */
    fun d(result: Map<*, *>) {
        e.forEach { it.c(result) }
    }
}

class MeteringControl(val a: Executor) {
    /** Runs the AE precapture, then settles [completer]. */
    fun e(completer: l0.h_2<Any?>) {
        a.execute { completer.b(null) }
    }
}

class PostCapture {
    var a = 0

    fun c() {
        a++
    }
}
