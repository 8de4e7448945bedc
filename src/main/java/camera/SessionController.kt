/*
 * Controls a capture session's surfaces and its closing signal.
 */
package camera

import futures.Completer

/** Controls a capture session: [release] frees its surfaces once; [completer] signals it closed. */
class SessionController(@JvmField val surfaces: MutableList<Releaser>, @JvmField val completer: Completer = Completer()) {
    fun release() = synchronized(surfaces) {
        // Locks on the list itself; clearing it means a second release finds nothing to free.
        surfaces.forEach { it.release() }
        surfaces.clear()
    }
}
