/*
 * Sends a key event back for dispatch when its receiver reports that it did not handle the event.
 */
package F5

import android.view.KeyEvent

/** Response handler of key [event]: an unhandled event goes back to [redispatch]. */
class KeyEventResponseHandler(val event: KeyEvent, val redispatch: (KeyEvent) -> Unit) {
    fun onKeyEventHandled(handled: Boolean) {
        // A handled event is dropped; only a false response calls redispatch, with the original
        // event.
        if (!handled) redispatch(event)
    }
}
