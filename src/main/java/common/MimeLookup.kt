package common

object MimeLookup {
    // 1 audio, 2 video, 3 text, 4 image, 5 metadata, -1 unknown.
    @JvmStatic
    fun trackTypeOf(mimeType: String?): Int = when {
        mimeType == null -> -1
        mimeType.startsWith("audio/") -> 1
        mimeType.startsWith("video/") -> 2
        mimeType.startsWith("text/") || mimeType in setOf("application/x-subrip", "application/ttml+xml", "application/cea-608", "application/x-mp4-vtt") -> 3
        mimeType.startsWith("image/") -> 4
        mimeType in setOf("application/id3", "application/x-emsg", "application/x-scte35") -> 5
        else -> -1
    }
}
