/*
 * Maps a MIME type to a track type from the part before the slash.
 */
package common

object MimeLookup {
    // Track types 1 to 4, by the top-level type of a MIME type.
    @JvmField
    val TOP_LEVEL_TYPES = listOf("audio", "video", "text", "image")

    @JvmStatic
    fun trackTypeOf(mimeType: String?): Int =
        TOP_LEVEL_TYPES.indexOf(mimeType?.substringBefore('/')).let { if (it < 0) -1 else it + 1 }
}
