/*
 * Declares a reply callback type and a handler that receives a message together with a reply of
 * the same type.
 */
package v8

/** Reply callback of a channel send. */
interface SendReply<T> : r1.Reply<T>

/** A channel's message handler. */
interface MessageHandler<T> {
    fun onMessage(message: T, reply: r1.Reply<T>)
}
