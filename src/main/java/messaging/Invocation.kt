/*
 * A decoded method call: its name plus arguments of any type, possibly null.
 */
package messaging

class Invocation(@JvmField val method: String, @JvmField val arguments: Any?)
