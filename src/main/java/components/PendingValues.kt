/*
 * Buffers value holders and, on delivery, resolves them all into one set.
 */
package components

import inject.ValueHolder

/** Holders buffered in [waiting] until [deliver] starts the [delivered] set. */
class PendingValues {
    @JvmField var delivered: MutableSet<Any?>? = null
    @JvmField val waiting = ArrayList<ValueHolder>()

    fun deliver() = synchronized(this) {
        // Runs each holder's get under the lock; values that are equal end up in the set once.
        delivered = waiting.mapTo(HashSet()) { it.get() }
        waiting.clear()
    }
}
