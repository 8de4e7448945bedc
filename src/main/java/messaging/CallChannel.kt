/*
 * Binds one named channel to a MethodHandler, with the codec turning raw messages into calls and
 * answers into reply bytes.
 */
package messaging

import bridge.ChannelReply
import com.google.firebase.firestore.Y_2

class CallChannel(private val messenger: BinaryHandler?, private val name: String, private val codec: MethodCodec, private val queue: Y_2?) {
    // Each message is decoded into a call for handler, whose answer goes back encoded; null unregisters.
    fun setCallHandler(handler: MethodHandler?) {
        // With a null messenger nothing is registered.
        messenger?.sendMessage(name, handler?.let {
            // A null message throws NullPointerException before the handler runs.
            MessageReceiver { message, reply ->
                it.onMethodCall(codec.decodeMethodCall(message!!), object : ChannelReply {
                    override fun success(result: Any?) = reply.reply(codec.encodeSuccess(result))

                    override fun error(code: String, message: String?, details: Any?) = reply.reply(codec.encodeError(code, message, details))

                    // Not-implemented replies with null bytes rather than an encoded envelope.
                    override fun notImplemented() = reply.reply(null)
                })
            }
        }, queue)
    }
}
