/*
 * A slot provided later, once. Callbacks registered before that are chained, and callbacks
 * registered after it run at once.
 */
package components

import inject.ValueHolder

/** A value provided later, once; callbacks wait for it. */
class ProviderSlot {
    /**
     * A private sentinel, so that even a provided null counts as set.
     */
    @JvmField var value: Any? = UNSET
    /**
     * Starts as a no-op, so the first registration has a callback to wrap.
     */
    @JvmField var callback: Callback? = Callback {}

    fun interface Callback {
        fun onValue(holder: ValueHolder)
    }

    /** Calls [cb] with the holder once provided (now, if it already is). */
    fun whenAvailable(cb: Callback) {
        val provided = synchronized(this) {
            if (value === UNSET) {
                val before = callback!!
                // Earlier callbacks run before later ones, in registration order.
                callback = Callback { before.onValue(it); cb.onValue(it) }
                return
            }
            value
        }
        // Called outside the lock, so the callback can re-enter the slot.
        cb.onValue(provided as ValueHolder)
    }

    companion object {
        @JvmField val UNSET = Any()
    }
}
