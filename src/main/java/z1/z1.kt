package z1

/** Makes one track-info list entry per slot of a group. */
interface m_2 {
    fun a(request: Int, sample: Z0.S_2, indices: IntArray): c5.i0_2
}

/** Selection parameters. */
class j_2

/** Entry for slot [c] of group [b] of renderer [a], with parameters [d] and support flags [e]. */
data class g(val a: Int, val b: Z0.S_2, val c: Int, val d: j_2, val e: Int)
