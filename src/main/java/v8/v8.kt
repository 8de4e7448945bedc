package v8

/** Reply callback of a channel send. */
interface c_2<T> : r1.b_2<T>

/** A channel's message handler. */
interface b_2<T> {
    fun p(message: T, reply: r1.b_2<T>)
}
