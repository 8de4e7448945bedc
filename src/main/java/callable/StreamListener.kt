/*
 * Receives each streamed message, or the call's error.
 */
package callable

interface StreamListener {
    fun onMessage(message: String)

    fun onError(error: CallError)
}
