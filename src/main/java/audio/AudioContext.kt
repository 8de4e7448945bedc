/*
 * Mutable audio settings, from which platform audio attributes are built.
 */
package audio

import android.media.AudioAttributes

class AudioContext(@JvmField var usage: Int, @JvmField var contentType: Int, @JvmField var stayAwake: Boolean) {
    /**
     * Each call builds new attributes from the current usage and content type; stayAwake is not
     * part of them.
     */
    fun buildAttributes(): AudioAttributes = AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build()
}
