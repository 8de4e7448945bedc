/*
 * A single-method callback taking a result of any type, so a lambda can serve as one.
 */
package E8

/** Receives a result. */
fun interface ResultCallback {
    fun onResult(result: Any?)
}
