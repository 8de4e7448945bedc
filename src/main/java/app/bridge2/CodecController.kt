/*
 * Holds the codec that an adapter is currently running, or null.
 */
package app.bridge2

import android.media.MediaCodec

/** The per-codec controller: holds the codec while an adapter runs it. */
class CodecController {
    @JvmField var codec: MediaCodec? = null
}
