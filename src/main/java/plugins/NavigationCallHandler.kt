/*
 * Answers every method call with a null success, whatever its name or arguments; the reply must be
 * a ChannelReply, or the cast throws ClassCastException.
 */
package plugins

import bridge.ChannelReply
import messaging.Invocation
import messaging.MethodHandler
import messaging.Reply

// Navigation calls go from the app to the engine; any call coming back is acknowledged with null.
class NavigationCallHandler : MethodHandler {
    override fun onMethodCall(call: Invocation, reply: Reply) = (reply as ChannelReply).success(null)
}
