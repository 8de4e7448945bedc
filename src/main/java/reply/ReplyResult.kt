/*
 * Answers a method call with a success value, an error or not-implemented; error takes the details
 * before the code and message.
 */
package reply

import channel.MethodResult

interface ReplyResult : MethodResult {
    fun success(value: Any?)

    fun error(details: Any?, code: String, message: String?)

    fun notImplemented()
}
