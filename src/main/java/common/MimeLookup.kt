package common

object MimeLookup {
    @JvmStatic
    fun trackTypeOf(mimeType: String?): Int = when (mimeType?.substringBefore('/')) {
        "audio" -> 1
        "video" -> 2
        "text" -> 3
        "image" -> 4
        else -> -1
    }
}
