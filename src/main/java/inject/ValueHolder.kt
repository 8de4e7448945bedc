/*
 * Single-method interface, so a lambda can serve as a holder.
 */
package inject

/** Holds a (lazily computed) provided value. */
fun interface ValueHolder {
    fun get(): Any?
}
