/*
 * A method call: its name and its arguments as a name-to-value map.
 */
package channel

/** A call of [method]; [arguments] is a map from argument name to value. */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /**
     * Null arguments give null. Arguments that are not a map throw ClassCastException, and the
     * value's cast to T is unchecked.
     */
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
