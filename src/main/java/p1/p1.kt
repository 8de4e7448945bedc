/*
 * Checks a format against a codec's pixel and frame-rate limits, and derives a video MIME type
 * from a format's codecs string.
 */
package p1

import Z0.Format

/** Scores a candidate. */
interface ScoreProvider<T> {
    fun getScore(parameter: T): Int
}

/** Codec of type [mimeType] handling up to [maxPixels] pixels at [maxFrameRate] fps. */
class CodecInfo(val mimeType: String, val maxPixels: Int, val maxFrameRate: Float) {
    /** Whether [format] fits; [checkFrameRate] false skips the frame-rate check. */
    fun isFormatSupported(format: Format, checkFrameRate: Boolean) =
        format.width * format.height <= maxPixels && (!checkFrameRate || format.frameRate <= maxFrameRate)
}

/**
 * A codecs string with no dot is used whole, so "vp9" gives "video/vp9".
 */
object CodecUtil {
    /** The type named by the first part of the codecs string ("hevc.1" gives "video/hevc"), or null. */
    @JvmStatic
    fun alternativeMimeType(format: Format): String? = format.codecs?.let { "video/" + it.substringBefore('.') }
}
