package codec

import decoder.AdapterConfig

// A codec adapter for config, in asynchronous or synchronous mode, for a track type.
class MediaAdapter(@JvmField val config: AdapterConfig, @JvmField val asynchronous: Boolean, @JvmField val trackType: Int)
