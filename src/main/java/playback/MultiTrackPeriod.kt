/*
 * Holds a period's stream wrappers, a count of wrappers still to prepare that starts at the number
 * of wrappers, and the combined track groups, which stay null until known.
 */
package playback

import source.ArrayHolder
import source.PendingMessage

// A media period made of several stream wrappers; it is prepared once all of them are.
class MultiTrackPeriod(@JvmField val callback: PeriodCallback, @JvmField val wrappers: List<StreamWrapper>) : PendingMessage {
    @JvmField
    var pendingPrepareCount = wrappers.size

    @JvmField
    var trackGroups: ArrayHolder? = null
}
