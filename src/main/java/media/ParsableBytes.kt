/*
 * A cursor over bytes: reset and resetData set the array and limit and rewind to 0, and each read
 * advances the position.
 */
package media

/** Reads big-endian values from [data] up to [limit]. */
class ParsableBytes {
    @JvmField
    var data = ByteArray(0)

    private var pos = 0

    val position get() = pos

    var limit = 0
        private set

    /**
     * Reuses the array when it already holds limit bytes, else allocates exactly limit.
     */
    fun reset(limit: Int) = resetData(if (data.size < limit) ByteArray(limit) else data, limit)

    fun resetData(data: ByteArray, limit: Int) {
        this.data = data
        this.limit = limit
        pos = 0
    }

    fun setPosition(p: Int) {
        pos = p
    }

    fun bytesLeft() = limit - position

    fun skipBytes(n: Int) {
        pos += n
    }

    fun readUnsignedByte() = data[pos++].toInt() and 0xff

    /**
     * High byte first: 0x01 then 0x02 gives 258.
     */
    fun readUnsignedShort() = (readUnsignedByte() shl 8) or readUnsignedByte()
}
