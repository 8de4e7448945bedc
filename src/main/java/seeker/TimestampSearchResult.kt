/*
 * Holds the outcome of a seek search as a type, a timestamp and a byte offset; NOT_FOUND pairs
 * type -3 and offset -1 with a sentinel timestamp.
 */
package seeker

/** [type]: 0 found, -1 position past the target, -2 still before it, -3 not found. */
data class TimestampSearchResult(@JvmField val type: Int, @JvmField val timestamp: Long, @JvmField val offset: Long) {
    companion object {
        @JvmField
        val NOT_FOUND = TimestampSearchResult(-3, -9223372036854775807L, -1)
    }
}
