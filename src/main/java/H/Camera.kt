package H

/** Capture callback: [a] on completion. */
interface CaptureCallback {
    fun a()
}

/** Still-capture request; its submitter invokes the callbacks [a]. */
class Y_2 {
    val a = ArrayList<CaptureCallback>()

    fun b(callback: CaptureCallback) {
        a.add(callback)
    }
}

/** Image-available callback. */
interface q0_2 {
    fun c(reader: r0)
}

/** Image reader: the newest image, or null when none is ready. */
interface r0 {
    fun acquireLatestImage(): AutoCloseable?
}

/** Camera info. */
class I_2
