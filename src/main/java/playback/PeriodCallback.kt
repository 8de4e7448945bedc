/*
 * Extends the result callback with a notice that a multi-track period has finished preparing.
 */
package playback

import source.ResultCallback

interface PeriodCallback : ResultCallback {
    fun onPrepared(period: MultiTrackPeriod)
}
