package c5

/** Immutable list. */
class i0_2(a: List<Any?>) : List<Any?> by a

/** List builder. */
class K_2 {
    private val b = ArrayList<Any?>()

    fun a(element: Any?): K_2 {
        b.add(element)
        return this
    }

    fun g() = i0_2(b.toList())

    companion object {
        @JvmStatic
        fun q() = K_2()
    }
}
