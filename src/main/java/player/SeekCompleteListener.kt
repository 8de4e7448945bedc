/*
 * Appends "seekComplete" to the wrapped player's event list each time a seek finishes.
 */
package player

import android.media.MediaPlayer

class SeekCompleteListener(private val player: WrappedPlayer) : MediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(mp: MediaPlayer) {
        player.events.add("seekComplete")
    }
}
