package common

// One group of tracks of the same content.
class TrackSet
