package video

class RecordingState(@JvmField val name: String)
