package p1

import Z0.o_2

/** Scores a candidate. */
interface t_2<T> {
    fun b(parameter: T): Int
}

/** Codec of type [b] handling up to [a] pixels at [d] fps. */
class m_2(val b: String, val a: Int, val d: Float) {
    /** Whether [spec] fits; [checkRate] false skips the frame-rate check. */
    fun c(spec: o_2, checkRate: Boolean) = spec.w * spec.h <= a && (!checkRate || spec.r <= d)
}

object u_2 {
    /** The type named by the first part of the codecs string ("hevc.1" gives "video/hevc"), or null. */
    @JvmStatic
    fun b(spec: o_2): String? = spec.j?.let { "video/" + it.substringBefore('.') }
}
