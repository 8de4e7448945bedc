package encoder

/** One in-flight input-buffer job of an encoder. */
class BufferTask
