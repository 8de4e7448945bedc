/*
 * An exception that carries an error code and optional details beside its message.
 */
package callable

class CallError(message: String, @JvmField val code: ErrorCode, @JvmField val details: Any?) : Exception(message)
