package common

/**
 * Gets each new value, which may be null, or an error.
 */
interface Observer<T> {
    fun onNewData(value: T?)
    fun onError(t: Throwable)
}
