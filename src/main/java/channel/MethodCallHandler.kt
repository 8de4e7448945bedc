/*
 * Handles a method call and sends its reply to the given result.
 */
package channel

interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
