/*
 * A callback, usable as a lambda, that receives one reply of any type, null included.
 */
package replies

fun interface MessageReply {
    fun send(reply: Any?)
}
