/*
 * A byte-message transport keyed by channel name: receivers register per channel, messages are
 * dispatched with or without a reply callback, and task queues are made from CodecOptions.
 */
package messaging

import com.google.firebase.firestore.Y_2
import java.nio.ByteBuffer

interface BinaryHandler {
    fun registerHandler(channel: String?, receiver: MessageReceiver?)

    // Registers receiver for channel (null unregisters); messages run on queue's executor when one is given.
    fun sendMessage(channel: String?, receiver: MessageReceiver?, queue: Y_2?)

    fun dispatch(channel: String?, message: ByteBuffer?)

    fun dispatchWithReply(channel: String?, message: ByteBuffer?, callback: ReplyCallback?)

    fun createTaskQueue(options: CodecOptions?): Y_2
}
