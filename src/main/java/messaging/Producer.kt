/*
 * A single-method source of one value, which may be null.
 */
package messaging

fun interface Producer {
    fun produce(): Any?
}
