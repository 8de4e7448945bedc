/*
 * Reads the system clock reference from an MPEG program-stream pack header.
 */
package extractor

import media.ParsableBytes

object PsUtil {
    /** The 33-bit SCR of the pack header at the buffer's position, which does not move. */
    @JvmStatic
    fun readScrValue(buffer: ParsableBytes): Long {
        // Fewer than 9 bytes left returns the sentinel value instead of reading.
        if (buffer.bytesLeft() < 9) return -9223372036854775807L
        val b = LongArray(6) { (buffer.data[buffer.position + it].toInt() and 0xff).toLong() }
        // The top two bits of the first byte must be 01, and the marker bits must be set;
        // otherwise the sentinel is returned.
        if (b[0] and 0xC4 != 0x44L || b[2] and 4 == 0L || b[4] and 4 == 0L || b[5] and 1 == 0L) return -9223372036854775807L
        // Joins 3+2+8+5+2+8+5 bits, skipping the marker bits, into a 33-bit value.
        return (b[0] and 0x38 shl 27) or (b[0] and 3 shl 28) or (b[1] shl 20) or (b[2] and 0xF8 shl 12) or
            (b[2] and 3 shl 13) or (b[3] shl 5) or (b[4] shr 3)
    }
}
