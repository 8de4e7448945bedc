/*
 * Routes binary messages by channel to one registered receiver each. A message runs directly or on
 * the receiver's task queue, and the receiver's reply goes back to the sender's callback.
 */
package engine

import com.google.firebase.firestore.Y_2
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import messaging.CodecOptions
import messaging.MessageReceiver
import messaging.ReplyCallback

// Delivers each message to the receiver registered for its channel, on the receiver's queue when it has one.
class MessageDispatcher {
    /**
     * One receiver per channel; a null channel name is a valid key.
     */
    private val receivers = HashMap<String?, Pair<MessageReceiver, Y_2?>>()

    // Registers receiver for channel; null unregisters.
    fun sendMessage(channel: String?, receiver: MessageReceiver?, queue: Y_2?) {
        // Registering again replaces the earlier receiver; a null receiver removes the channel.
        if (receiver == null) receivers.remove(channel) else receivers[channel] = receiver to queue
    }

    fun dispatchWithReply(channel: String?, message: ByteBuffer?, callback: ReplyCallback?) {
        // An unregistered channel gets a null reply at once, or nothing when the callback is null.
        val (receiver, queue) = receivers[channel] ?: return callback?.reply(null) ?: Unit
        val delivery = Runnable { receiver.onMessage(message) { callback?.reply(it) } }
        // Without a queue, the receiver runs on the caller's thread.
        if (queue == null) delivery.run() else queue.executor.execute(delivery)
    }

    /**
     * Each call creates a new queue with its own single worker thread.
     */
    fun createTaskQueue(options: CodecOptions?) = Y_2(Executors.newSingleThreadExecutor())
}
