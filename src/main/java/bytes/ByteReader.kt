/*
 * Packs the four bytes from position into one int, high byte first; bytes 00 00 01 02 give 258.
 */
package bytes

object ByteReader {
    @JvmStatic
    fun peekInt(data: ByteArray, position: Int): Int =
        (data[position].toInt() and 0xff shl 24) or (data[position + 1].toInt() and 0xff shl 16) or
            (data[position + 2].toInt() and 0xff shl 8) or (data[position + 3].toInt() and 0xff)
}
