/*
 * Receives an update together with the source it came from, which may be null.
 */
package source

interface ResultCallback {
    fun onUpdate(source: PendingMessage?)
}
