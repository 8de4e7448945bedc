/*
 * Appends "error <what> <extra>" to the wrapped player's events and returns the result of add,
 * which is always true for an ArrayList, so MediaPlayer treats every error as handled.
 */
package player

import android.media.MediaPlayer

class ErrorListener(private val player: WrappedPlayer) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean = player.events.add("error $what $extra")
}
