/*
 * An immutable set kept sorted by a comparator. insert and remove each build a new set, and
 * iteratorFrom starts at a lower bound.
 */
package collection

/** An immutable set sorted by [comparator]; insert and remove give new sets. */
class SortedKeySet<T>(elements: List<T>, private val comparator: Comparator<in T>) {
    /**
     * Sorted once, when the set is built, on a copy of the input.
     */
    private val items = elements.sortedWith(comparator)

    /** Iterates from a start element on; [next] advances [iterator]. */
    class From<T>(@JvmField val iterator: Iterator<T>) {
        fun next(): T = iterator.next()
    }

    /**
     * Removing first stops an element that compares equal from appearing twice; the new set then
     * sorts the result.
     */
    fun insert(e: T) = SortedKeySet(remove(e).items + e, comparator)

    /**
     * Drops every element that compares equal to e, not just one.
     */
    fun remove(e: T) = SortedKeySet(items.filter { comparator.compare(it, e) != 0 }, comparator)

    /** Starts at the first element not below [e]. */
    fun iteratorFrom(e: T) = From(items.filter { comparator.compare(it, e) >= 0 }.iterator())
}
