/*
 * A surface output whose closed flag starts false and is set by close; a second close changes
 * nothing.
 */
package processor

/** A surface handed to the processor to render into. */
class SurfaceOutput {
    @JvmField
    var closed = false

    fun close() {
        closed = true
    }
}
