/*
 * Error with a Code and details; Throwable details also become the cause.
 */
package functions

class FunctionsException(message: String, @JvmField val code: Code, @JvmField val details: Any?) :
    Exception(message, details as? Throwable)
