/*
 * A handler with one hook, onStart, which takes and returns nothing.
 */
package messaging

interface MessageHandler {
    fun onStart()
}
