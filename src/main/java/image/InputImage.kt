/*
 * Keeps only an image's width, height and rotation; fromFilePath decodes a file to learn its size
 * and reads the rotation from EXIF.
 */
package image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import java.io.IOException
import java.nio.ByteBuffer

/** An image of [width] x [height] turned by [rotation] degrees: a bitmap, or a buffer of a format (17 NV21, 842094169 YV12). */
class InputImage private constructor(@JvmField val width: Int, @JvmField val height: Int, @JvmField val rotation: Int) {
    constructor(bitmap: Bitmap, rotation: Int) : this(bitmap.width, bitmap.height, rotation)

    constructor(buffer: ByteBuffer, width: Int, height: Int, rotation: Int, format: Int) : this(width, height, rotation)

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val path = uri.path
            // Decoding comes first, so an unreadable file throws IOException before any EXIF read.
            val bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("Cannot decode image $uri")
            // EXIF 6, 3 and 8 mean turned 90, 180 and 270 degrees; 1, the default when the tag is
            // missing, and mirrored values give 0.
            val rotation = when (ExifInterface(path!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                6 -> 90
                3 -> 180
                8 -> 270
                else -> 0
            }
            return InputImage(bitmap, rotation)
        }
    }
}
