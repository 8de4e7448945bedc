package t6

import S6.Entry
import S6.Timestamp

/** A version in microseconds. */
data class Version(val a: Long)

data class Decoded(val a: Version, val b: List<Any?>)

object f_2 {
    @JvmStatic
    fun k(time: Timestamp) = Version(time.a * 1_000_000 + time.b / 1000)

    @JvmStatic
    fun i(entry: Entry, version: Version): Any? = Decoded(version, entry.a)
}
