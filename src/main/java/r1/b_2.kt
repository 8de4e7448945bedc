package r1

/** Sends a reply back to the channel's caller. */
fun interface b_2<T> {
    fun f(reply: T)
}
