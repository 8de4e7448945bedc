/*
 * Records each buffering update from the platform player as "buffering <percent>" in the wrapped
 * player's event list.
 */
package player

import android.media.MediaPlayer

class BufferingListener(private val player: WrappedPlayer) : MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        player.events.add("buffering $percent")
    }
}
