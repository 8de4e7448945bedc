/*
 * Returns the first held quirk that is an instance of the given class, or null.
 */
package quirks

class Quirks(private val list: List<Any>) {
    fun get(cls: Class<*>): Any? = list.firstOrNull { cls.isInstance(it) }
}
