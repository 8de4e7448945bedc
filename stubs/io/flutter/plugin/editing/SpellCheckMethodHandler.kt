// Stand-in for the engine's spell-check channel handler: asks the spell-check service held by the dispatcher.
package io.flutter.plugin.editing

import app.dispatch.CallbackDispatcher
import bridge.ChannelReply
import messaging.Invocation
import messaging.MethodHandler
import messaging.Reply

class SpellCheckMethodHandler(private val outer: CallbackDispatcher, private val kind: Int) : MethodHandler {
    // The service is a function (locale, text) -> suggestions set as the dispatcher's target.
    override fun onMethodCall(call: Invocation, reply: Reply) {
        val result = reply as ChannelReply
        if (call.method != "SpellCheck.initiateSpellCheck") return result.notImplemented()
        val args = call.arguments as List<*>
        @Suppress("UNCHECKED_CAST")
        val service = outer.target as ((String, String) -> Any?)? ?: return result.error("error", "No spell check service", null)
        result.success(service(args[0] as String, args[1] as String))
    }
}
