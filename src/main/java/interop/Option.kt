/*
 * Pairs a string id with a token; data-class equality compares both.
 */
package interop

data class Option(val id: String, val token: Any?)
