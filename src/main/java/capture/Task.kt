/*
 * A runnable that hands a value to the capture dispatcher's result sink.
 */
package capture

/** Hands [value] to the dispatcher's sink: kind 0 the final image, kind 1 an intermediate bitmap. */
class Task(@JvmField val dispatcher: Dispatcher, @JvmField val value: Any?, @JvmField val kind: Int) : Runnable {
    /**
     * Both kinds go to success; null callbacks throw NullPointerException.
     */
    override fun run() = dispatcher.callbacks!!.second.success(value)
}
