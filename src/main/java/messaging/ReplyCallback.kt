/*
 * Takes the binary answer to a message, and the buffer may be null.
 */
package messaging

import java.nio.ByteBuffer

fun interface ReplyCallback {
    fun reply(reply: ByteBuffer?)
}
