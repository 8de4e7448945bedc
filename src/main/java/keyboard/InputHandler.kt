/*
 * Holds one untyped listener that callers set or clear.
 */
package keyboard

/** The text-input handler; [listener] is told about handwriting. */
class InputHandler {
    @JvmField
    var listener: Any? = null
}
