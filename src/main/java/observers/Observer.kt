/*
 * Callback pair for a result or a possibly null error.
 */
package observers

interface Observer {
    fun onSuccess(result: Any?)

    fun onError(error: Throwable?)
}
