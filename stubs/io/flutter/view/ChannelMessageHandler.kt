// Stand-in for the engine's handler of the messages of a channel.
package io.flutter.view

import replies.MessageReply

interface ChannelMessageHandler {
    fun onMessage(message: Any?, reply: MessageReply)
}
