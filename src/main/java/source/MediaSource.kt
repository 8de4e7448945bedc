/*
 * Hands a media source to a MediaPlayer. A URL goes straight to setDataSource, and an in-memory
 * byte array is served through a MediaDataSource that reads from the array.
 */
package source

import android.media.MediaDataSource
import android.media.MediaPlayer

/** A URL, or the bytes of a whole media file when [bytes] is set. */
class MediaSource(@JvmField val url: String?, @JvmField val bytes: ByteArray?) {
    fun setForMediaPlayer(player: MediaPlayer) {
        // Bytes take priority: url is used only when bytes is null.
        if (bytes == null) {
            player.setDataSource(url)
            return
        }
        player.setDataSource(object : MediaDataSource() {
            override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
                // Returning -1 tells MediaPlayer that the end of the data has been reached.
                if (position >= bytes.size) return -1
                // Copies no more than what remains: with 8 bytes, position 6 and size 4, n is
                // min(4, 2) = 2.
                val n = minOf(size.toLong(), bytes.size - position).toInt()
                System.arraycopy(bytes, position.toInt(), buffer, offset, n)
                return n
            }

            override fun getSize() = bytes.size.toLong()

            // There is nothing to free, because the array belongs to this source.
            override fun close() {}
        })
    }
}
