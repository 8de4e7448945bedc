/*
 * Two callbacks: onSuccess takes a value of T, onFailure a Throwable.
 */
package futures

/** Receives the outcome of a future. */
interface FutureCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(t: Throwable)
}
