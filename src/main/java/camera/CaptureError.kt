/*
 * A capture exception that carries a string code beside its message.
 */
package camera

class CaptureError(@JvmField val code: String, message: String) : Exception(message)
