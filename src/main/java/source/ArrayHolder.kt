/*
 * Wraps a track-set array: length reports its size, and get throws on a null slot.
 */
package source

import common.TrackSet

class ArrayHolder(private val groups: Array<TrackSet?>) {
    val length: Int
        get() = groups.size

    fun get(index: Int): TrackSet = groups[index]!!
}
