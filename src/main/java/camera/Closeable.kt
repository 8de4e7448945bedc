/*
 * A single-method close callback, usable as a lambda.
 */
package camera

fun interface Closeable {
    fun close()
}
