/*
 * Appends tracked events, each a name, button text and feature vector, to one process-wide list,
 * locking on that list so concurrent calls to logEvent never interleave their adds.
 */
package tracking

class TrackedEvent(@JvmField val name: String, @JvmField val buttonText: String, @JvmField val features: FloatArray)

object Registry {
    @JvmField val entries = ArrayList<TrackedEvent>()
}

object Tracker {
    @JvmStatic fun logEvent(name: String, buttonText: String, features: FloatArray) {
        synchronized(Registry.entries) { Registry.entries.add(TrackedEvent(name, buttonText, features)) }
    }
}
