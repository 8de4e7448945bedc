/*
 * A document identified only by its key.
 */
package app.dispatch

class Document(@JvmField val key: String)
