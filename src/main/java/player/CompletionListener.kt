/*
 * Appends "completed" to the wrapped player's event list when the platform player finishes
 * playing.
 */
package player

import android.media.MediaPlayer

class CompletionListener(private val player: WrappedPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        player.events.add("completed")
    }
}
