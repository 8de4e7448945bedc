package analytics

import android.os.SystemClock
import source.Owner

class Event(@JvmField val kind: Int)

/** Which item an event is about, and when (elapsed realtime). */
class EventToken(@JvmField val owner: Owner?, @JvmField val time: Long)

class ItemQueue(@JvmField var current: Owner? = null)

fun interface AnalyticsListener {
    fun onEvent(token: EventToken, eventId: Int, event: Any)
}

class Analytics(@JvmField val queue: ItemQueue = ItemQueue()) {
    @JvmField val listeners = ArrayList<AnalyticsListener>()

    fun currentToken() = EventToken(queue.current, SystemClock.elapsedRealtime())

    fun tokenFor(owner: Owner) = EventToken(owner, SystemClock.elapsedRealtime())

    fun send(token: EventToken, eventId: Int, event: Any) = listeners.forEach { it.onEvent(token, eventId, event) }
}
