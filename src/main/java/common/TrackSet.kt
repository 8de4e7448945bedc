package common

// One group of tracks of the same content.
class TrackSet(vararg formats: TrackFormat) {
    @JvmField
    val formats = formats.toList()
}
