/*
 * Stateful: each adjust unwraps against the previous result, so calls must follow stream order.
 */
package media

/** Turns 33-bit 90 kHz timestamps into microseconds from [startUs], across wraparounds. */
class TimestampAdjuster(@JvmField val startUs: Long) {
    private var last = -1L

    fun adjust(pts90k: Long): Long {
        var pts = pts90k
        // Of pts + k * 2^33, the one closest to the last timestamp.
        if (last >= 0) pts += Math.floorDiv(last - pts + (1L shl 32), 1L shl 33) shl 33
        last = pts
        // Ticks to microseconds is times 100/9: 90000 ticks give 1000000.
        return pts * 100 / 9 - startUs
    }
}
