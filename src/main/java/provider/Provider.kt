/*
 * Supplies a value on demand through get; the value may be null.
 */
package provider

interface Provider {
    fun get(): Any?
}
