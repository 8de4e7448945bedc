/*
 * Handles one decoded Invocation and answers it through the given Reply.
 */
package messaging

interface MethodHandler {
    fun onMethodCall(call: Invocation, reply: Reply)
}
