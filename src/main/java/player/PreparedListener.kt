/*
 * Appends "prepared" to the wrapped player's event list once the platform player finishes
 * preparing.
 */
package player

import android.media.MediaPlayer

class PreparedListener(private val player: WrappedPlayer) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        player.events.add("prepared")
    }
}
