/*
 * Callback bound to one encoder handle.
 */
package encoder

class EncoderCallback(@JvmField val encoder: EncoderHandle)
