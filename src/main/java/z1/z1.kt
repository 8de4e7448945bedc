/*
 * Declares the types used to select tracks: a factory that builds an immutable list for one
 * renderer's track group, empty selection parameters, and an entry compared by value that
 * describes one track with its renderer, group, parameters and support flags.
 */
package z1

import com.google.common.collect.ImmutableList

/** Makes one track-info list entry per track of a group. */
interface TrackInfoFactory {
    fun create(rendererIndex: Int, group: Z0.TrackGroup, formatSupport: IntArray): ImmutableList<Any>
}

/** Selection parameters. */
class Parameters

/** Entry for track [trackIndex] of [group] of renderer [rendererIndex], with [parameters] and support flags [formatSupport]. */
data class TrackInfo(val rendererIndex: Int, val group: Z0.TrackGroup, val trackIndex: Int, val parameters: Parameters, val formatSupport: Int)
