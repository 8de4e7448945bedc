package codec

// A codec adapter in asynchronous or synchronous mode, for a track type.
class MediaAdapter(@JvmField val asynchronous: Boolean, @JvmField val trackType: Int)
