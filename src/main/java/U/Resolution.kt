package U

/** Aspect-ratio strategy preferring ratio [a]. */
class a_2(val a: Float) {
    companion object {
        @JvmField
        val c = a_2(4f / 3)
    }
}

/** Resolution strategy. */
class c_2

/** Resolution selector. */
class b_2(val a: a_2, val b: c_2?, val c: z8.t0_2?)
