/*
 * Delivers analytics events, each tagged with a token naming the item it concerns, to every
 * registered listener.
 */
package analytics

import source.Owner

class Event(@JvmField val kind: Int)

/** Which item an event is about. */
class EventToken(@JvmField val owner: Owner?)

class ItemQueue(@JvmField var current: Owner? = null)

fun interface AnalyticsListener {
    fun onEvent(token: EventToken, eventId: Int, event: Any)
}

class Analytics(@JvmField val queue: ItemQueue = ItemQueue()) {
    @JvmField val listeners = ArrayList<AnalyticsListener>()

    /**
     * The token names whatever item the queue holds now, which may be null.
     */
    fun currentToken() = EventToken(queue.current)

    fun tokenFor(owner: Owner?) = EventToken(owner)

    /**
     * Listeners run synchronously on the caller's thread, in the order they were added.
     */
    fun send(token: EventToken, eventId: Int, event: Any) = listeners.forEach { it.onEvent(token, eventId, event) }
}
