/*
 * Searches an input for the byte position of a target timestamp and is told when seeking ends.
 */
package seeker

interface TimestampSeeker {
    fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): TimestampSearchResult

    fun onSeekFinished()
}
