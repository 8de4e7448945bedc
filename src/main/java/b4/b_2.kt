package b4

/** Pending key event; [b] handles its response. */
class b_2(val b: Any?)
