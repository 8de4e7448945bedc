package g5

/** A listenable future; [get] waits for its value. */
interface q_2<V> {
    fun get(): V
}
