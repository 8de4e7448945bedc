/*
 * A codec's name, and whether it supports a detached surface.
 */
package codec

class CodecInfo(@JvmField val name: String, @JvmField val detachedSurface: Boolean)
