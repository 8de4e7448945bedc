/*
 * Exposes a CompletableFuture that waiters hold while another party completes it through set.
 */
package futures

import java.util.concurrent.CompletableFuture

/** One-shot completer of [future]: the first [set] completes it, later ones return false. */
class Completer {
    @JvmField val future = CompletableFuture<Any?>()

    fun set(value: Any?): Boolean = future.complete(value)
}
