/*
 * Support types for session state and surfaces: assigning ObserverRegistry.state pushes the value
 * to every observer, a Session reaches that registry through its Host, and each Surface made bumps
 * two shared counters.
 */
package impl

import android.util.Log
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

fun interface Acceptor {
    fun accept(value: Any?)
}

fun interface StateObserver {
    fun onStateChanged(state: Any?)
}

/** Keeps observers and tells them each new [state]. */
class ObserverRegistry {
    /**
     * Insertion-ordered, so observers hear changes in the order they were added; adding one twice
     * keeps one.
     */
    private val observers = LinkedHashSet<StateObserver>()
    var state: Any? = null
        set(value) {
            field = value
            // The field is set before notifying, and observers are copied under the lock then
            // called outside it, so an observer may add or remove observers meanwhile; an equal
            // value still notifies.
            synchronized(observers) { observers.toList() }.forEach { it.onStateChanged(value) }
        }

    fun addObserver(observer: StateObserver) = synchronized(observers) { observers.add(observer) }

    fun removeObserver(observer: StateObserver) = synchronized(observers) { observers.remove(observer) }
}

class Host(private val registry: ObserverRegistry = ObserverRegistry()) {
    fun handler() = registry
}

class Session(private val host: Host) {
    fun host() = host
}

fun interface Detacher {
    fun detach(arg: Any?)
}

class ActiveSessions(@JvmField var releaser: Detacher?, @JvmField var handles: Any?) {
    @JvmField val lock = Any()
    @JvmField val sessions = HashSet<Session>()
}

/** Reads the outcome of [future]: its value, or ExecutionException / InterruptedException. */
class ResultRef(private val future: Future<*>) {
    /**
     * Blocks until the future ends; a cancelled one throws CancellationException.
     */
    val value: Any? get() = future.get()
}

class Holder(@JvmField val task: ResultRef)

interface ResultCallback {
    fun onResult(value: Any?)
    fun onError(error: Throwable)
}

/** A surface that lives until [future] ends; creation counts it as live and in total. */
class Surface(@JvmField val future: Future<*>) {
    @JvmField val lock = Any()
    @JvmField var closed = false
    @JvmField var useCount = 0

    init {
        // Nothing in this class lowers either counter.
        idCounter.incrementAndGet()
        sequence.incrementAndGet()
    }

    /**
     * Logs the counts passed in, not the counters: (2, 5, "closed") logs "closed: 2 of 5 live
     * (...)".
     */
    fun logCounts(live: Int, total: Int, message: String) {
        Log.d("DeferrableSurface", "$message: $live of $total live ($this)")
    }

    companion object {
        @JvmField val idCounter = AtomicInteger()
        @JvmField val sequence = AtomicInteger()
    }
}
