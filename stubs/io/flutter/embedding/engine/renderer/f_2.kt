// Stand-in for the engine's outlined API-33 view call: turns the view's automatic handwriting off.
package io.flutter.embedding.engine.renderer

import android.view.View

object f_2 {
    @JvmStatic
    fun k(view: View) = view.setAutoHandwritingEnabled(false)
}
