/*
 * Creates an unsettled result future and passes it to a resolver at once; the resolver settles it
 * then or later.
 */
package util

import concurrent.ListenableResult
import settable.SettableResult
import tasks.ResultResolver

object Futures {
    /** A new future whose completer [resolver] receives at once. */
    @JvmStatic
    fun getFuture(resolver: ResultResolver): ListenableResult = SettableResult<Any?>().also { resolver.resolve(it) }
}
