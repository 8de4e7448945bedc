package app.bridge2

/** Holds the capture request that waits for its result. */
class PendingRequestHolder(@JvmField var request: Any?)
