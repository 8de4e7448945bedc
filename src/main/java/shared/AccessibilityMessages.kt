/*
 * Holds one nullable, untyped handler reference that callers read and write directly as a field.
 */
package shared

// The accessibility channel's state: the bridge's message handler while a bridge is attached.
class AccessibilityMessages {
    @JvmField
    var handler: Any? = null
}
