// Stand-in for the engine's accessibility message handler interface (t_2).
package io.flutter.view

import replies.MessageReply

interface t_2 {
    fun p(message: Any?, reply: MessageReply)
}
