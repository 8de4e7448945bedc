package F5

import android.view.KeyEvent

/** Response handler of key event [a]: an unhandled event goes back to [b]. */
class r_2(val a: KeyEvent, val b: (KeyEvent) -> Unit) {
    fun i(handled: Boolean) {
        if (!handled) b(a)
    }
}
