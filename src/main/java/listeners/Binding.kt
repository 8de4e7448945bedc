/*
 * Groups an event token, player stats and an integer kind.
 */
package listeners

import analytics.EventToken
import player.Stats

class Binding(@JvmField val token: EventToken, @JvmField val stats: Stats, @JvmField val kind: Int)
