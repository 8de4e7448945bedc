/*
 * A single-method release callback, usable as a lambda.
 */
package camera

/** A resource that can be released. */
fun interface Releaser {
    fun release()
}
