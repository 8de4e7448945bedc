/*
 * Gets a call's success value, or an error code with a message.
 */
package channels

/** Receives the result of a call. */
interface ResultSink {
    fun success(result: Any?)
    fun error(code: String, message: String?)
}
