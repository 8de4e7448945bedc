/*
 * Wraps the track format that an adapter is configured for.
 */
package decoder

import common.TrackFormat

class AdapterConfig(@JvmField val format: TrackFormat)
