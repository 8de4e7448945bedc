package b4

/** Pending key event; [responseHandler] handles its response. */
class PendingKeyEvent(val responseHandler: Any?)
