package l0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** Completion state of a [ResultFuture]: [f] holds its value or failure. */
class FutureCore {
    val f = CompletableFuture<Any?>()

    /** Runs [listener] on [executor] once the future is done, at once if it already is. */
    fun a(listener: Runnable, executor: Executor) {
        f.whenComplete { _, _ -> executor.execute(listener) }
    }
}

/** The future side of a completer [h_2]. */
class ResultFuture : g5.q_2<Any?> {
    val b = FutureCore()

    override fun get(): Any? = b.f.get()
}

/** Completer of future [a]: the first [b] or [c] settles it, later calls return false. */
class h_2<T>(val a: ResultFuture) {
    fun b(value: T?): Boolean = a.b.f.complete(value)

    fun c(error: Throwable): Boolean = a.b.f.completeExceptionally(error)
}

/** Attaches a completer and returns a tag naming the operation. */
interface i_2<T> {
    fun g(completer: h_2<T>): Any?
}
