/*
 * Lets a reader look ahead in a stream without consuming it: position and length describe the
 * stream, and peekFully copies bytes into a buffer the caller supplies.
 */
package seeker

import java.io.IOException

/** A stream being read; [position] is where the next read starts. */
interface ExtractorInput {
    val position: Long
    val length: Long

    /** Copies the next [length] bytes into [target] without consuming them. */
    @Throws(IOException::class)
    fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
}
