/*
 * The kinds of change a view reports for a document.
 */
package app.dispatch

enum class ChangeType { ADDED, MODIFIED, REMOVED, METADATA }
