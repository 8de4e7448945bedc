/*
 * Controls one playback: its source, its life cycle, and its rate, volume, looping and audio
 * context. Duration and current position are nullable, so an implementation can report that it has
 * neither.
 */
package player

import audio.AudioContext
import source.MediaSource

interface Player {
    fun stop()

    fun pause()

    fun reset()

    fun prepare()

    fun start()

    fun release()

    fun setLooping(looping: Boolean)

    fun setRate(rate: Float)

    fun seekTo(position: Int)

    fun setVolume(leftVolume: Float, rightVolume: Float)

    fun updateContext(audioContext: AudioContext)

    fun setSource(source: MediaSource)

    fun getDuration(): Int?

    fun getCurrentPosition(): Int?

    fun isLiveStream(): Boolean
}
