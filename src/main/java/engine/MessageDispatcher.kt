package engine

import com.google.firebase.firestore.Y_2
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import messaging.BinaryHandler
import messaging.CodecOptions
import messaging.MessageReceiver
import messaging.ReplyCallback

// Delivers each message to the receiver registered for its channel, on the receiver's queue when it has one.
class MessageDispatcher : BinaryHandler {
    private val receivers = HashMap<String?, Pair<MessageReceiver, Y_2?>>()

    override fun registerHandler(channel: String?, receiver: MessageReceiver?) = sendMessage(channel, receiver, null)

    override fun sendMessage(channel: String?, receiver: MessageReceiver?, queue: Y_2?) {
        if (receiver == null) receivers.remove(channel) else receivers[channel] = receiver to queue
    }

    override fun dispatch(channel: String?, message: ByteBuffer?) = dispatchWithReply(channel, message, null)

    override fun dispatchWithReply(channel: String?, message: ByteBuffer?, callback: ReplyCallback?) {
        val (receiver, queue) = receivers[channel] ?: return callback?.reply(null) ?: Unit
        val delivery = Runnable { receiver.onMessage(message) { callback?.reply(it) } }
        if (queue == null) delivery.run() else queue.executor.execute(delivery)
    }

    override fun createTaskQueue(options: CodecOptions?) =
            Y_2(if (options?.isSerial == false) Executors.newCachedThreadPool() else Executors.newSingleThreadExecutor())
}
