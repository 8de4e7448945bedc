/*
 * Resumes a one-shot continuation with a value or a failure.
 */
package completion

import async.Resumable

object CompletionHandler {
    @JvmStatic
    fun complete(value: Any?, target: Resumable) = target.resume(Result.success(value))

    @JvmStatic
    fun fail(error: Throwable?, target: Resumable) = target.resume(Result.failure(error ?: IllegalStateException("Failed without an error")))
}
