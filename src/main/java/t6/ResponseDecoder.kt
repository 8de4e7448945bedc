/*
 * Turns a server timestamp into a version in microseconds, and pairs a write result's transform
 * results with a version.
 */
package t6

import S6.Timestamp
import S6.WriteResult

/** A version in microseconds. */
data class Version(val micros: Long)

data class MutationResult(val version: Version, val transformResults: List<Any?>)

object ResponseDecoder {
    /**
     * Integer division drops sub-microsecond nanos: 2 s and 1,500,999 ns give 2,000,000 + 1,500 =
     * 2,001,500 µs.
     */
    @JvmStatic
    fun decodeVersion(time: Timestamp) = Version(time.seconds * 1_000_000 + time.nanos / 1000)

    @JvmStatic
    fun decodeWriteResult(result: WriteResult, version: Version): Any? = MutationResult(version, result.transformResults)
}
