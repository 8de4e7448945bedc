/*
 * Takes a read-only snapshot of an element source.
 */
package collect

import java.util.Collections

object FrozenList {
    /** An immutable snapshot of [elements]. */
    @JvmStatic
    fun copyOf(elements: ElementSource): List<Any?> = Collections.unmodifiableList(elements.toList())
}
