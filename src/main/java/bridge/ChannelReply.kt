/*
 * A channel reply: a success result, an error with code, message and details, or notImplemented.
 */
package bridge

import messaging.Reply

interface ChannelReply : Reply {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)

    fun notImplemented()
}
