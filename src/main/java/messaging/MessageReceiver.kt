/*
 * Receives a possibly null binary message and answers it through the given ReplyCallback.
 */
package messaging

import java.nio.ByteBuffer

fun interface MessageReceiver {
    fun onMessage(message: ByteBuffer?, reply: ReplyCallback)
}
