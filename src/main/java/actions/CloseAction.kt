/*
 * A runnable that closes a surface output when it runs.
 */
package actions

import processor.SurfaceOutput

/** Kind 26 closes [target], a SurfaceOutput. */
class CloseAction(private val target: Any?, kind: Int) : Runnable {
    override fun run() = (target as SurfaceOutput).close()
}
