/*
 * One view change: which kind of change happened, and to which document.
 */
package app.dispatch

class ViewChange(@JvmField val type: ChangeType, @JvmField val document: Document)
