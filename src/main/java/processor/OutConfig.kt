package processor

/** An output of the processor; [targets] is a bit mask: 1 preview, 2 video, 4 still image. */
class OutConfig(@JvmField val targets: Int)
