package Z0

/** A group of [length] tracks. */
class TrackGroup(val length: Int)

/** Format: type [sampleMimeType], [codecs], [width] x [height] at [frameRate] fps. */
class Format(val sampleMimeType: String?, val codecs: String?, val width: Int, val height: Int, val frameRate: Float)
