package U

/** Aspect-ratio strategy; [c] is the default one. */
class a_2 {
    companion object {
        @JvmField
        val c = a_2()
    }
}

/** Resolution strategy. */
class c_2

/** Resolution selector. */
class b_2(val a: a_2, val b: c_2?, val c: z8.t0_2?)
