/*
 * Holds a player's plugin context, its audio context, a playback rate that starts at 1 and the
 * event log that the listener classes append to.
 */
package player

import android.content.Context
import audio.AudioContext

/** The app-side player: its settings, and the events its platform player reports, in order. */
class WrappedPlayer(@JvmField val plugin: Plugin, @JvmField var audioContext: AudioContext) {
    class Plugin(@JvmField val context: Context)

    @JvmField
    var rate = 1f

    @JvmField
    val events = ArrayList<String>()
}
