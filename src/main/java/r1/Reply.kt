/*
 * A single-method interface, usable as a lambda, that takes one reply of type T.
 */
package r1

/** Sends a reply back to the channel's caller. */
fun interface Reply<T> {
    fun reply(reply: T)
}
