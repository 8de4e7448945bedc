/*
 * Chains an output holder, a player with analytics, its source format and position, and a set of
 * listeners for event ids.
 */
package audio

import analytics.Analytics
import media.Position
import media.SourceFormat

class AudioOutput(@JvmField val holder: Holder = Holder()) {
    class Holder(@JvmField val player: OutputPlayer = OutputPlayer())

    class OutputPlayer(@JvmField val analytics: Analytics = Analytics()) {
        @JvmField var sourceFormat: SourceFormat? = null
        @JvmField var position: Position? = null
        @JvmField val listeners = ListenerSet()
    }

    class ListenerSet {
        @JvmField val listeners = ArrayList<(Int, Any) -> Unit>()

        /**
         * Each listener gets the id and event, in the order the listeners were added.
         */
        fun sendEvent(eventId: Int, event: Any) = listeners.forEach { it(eventId, event) }
    }
}
