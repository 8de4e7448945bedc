package E8

/** Receives a result. */
fun interface c_2 {
    fun a(result: Any?)
}
