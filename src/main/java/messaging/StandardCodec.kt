/*
 * Writes each value as one tag byte plus its payload, depth first, and reads the same layout back;
 * a success reply starts with byte 0, an error with byte 1, and a call is two values in a row.
 */
package messaging

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

// Type-tagged binary codec of null, Boolean, Int, Long, Double, String, ByteArray, List and Map.
class StandardCodec : MethodCodec {
    // The sender's side of a call.
    fun encodeMethodCall(call: Invocation) = encode { write(it, call.method); write(it, call.arguments) }

    /**
     * Reads every remaining byte, advancing the buffer; the first value must be a String or
     * ClassCastException is thrown.
     */
    override fun decodeMethodCall(message: ByteBuffer) =
            DataInputStream(ByteArray(message.remaining()).also { message.get(it) }.inputStream()).let { Invocation(read(it) as String, read(it)) }

    /**
     * encodeSuccess(true) gives bytes 00 01: the reply tag, then the true tag.
     */
    override fun encodeSuccess(result: Any?) = encode { it.writeByte(0); write(it, result) }

    override fun encodeError(code: String, message: String?, details: Any?) =
            encode { it.writeByte(1); write(it, code); write(it, message); write(it, details) }

    private fun encode(block: (DataOutputStream) -> Unit): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        block(DataOutputStream(bytes))
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    /**
     * Numbers are big-endian and Strings are UTF-8 with a byte-count prefix, so Int 258 gives 03
     * 00 00 01 02; other types, such as Float or Set, throw IllegalArgumentException.
     */
    private fun write(out: DataOutputStream, value: Any?) {
        when (value) {
            null -> out.writeByte(0)
            true -> out.writeByte(1)
            false -> out.writeByte(2)
            is Int -> out.run { writeByte(3); writeInt(value) }
            is Long -> out.run { writeByte(4); writeLong(value) }
            is Double -> out.run { writeByte(5); writeDouble(value) }
            is String -> out.run { writeByte(6); value.toByteArray().let { writeInt(it.size); write(it) } }
            is ByteArray -> out.run { writeByte(7); writeInt(value.size); write(value) }
            is List<*> -> out.run { writeByte(8); writeInt(value.size); value.forEach { write(out, it) } }
            is Map<*, *> -> out.run { writeByte(9); writeInt(value.size); value.forEach { (k, v) -> write(out, k); write(out, v) } }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    /**
     * Mirrors write tag for tag, giving ArrayList and HashMap for tags 8 and 9; a cut-short buffer
     * throws EOFException.
     */
    private fun read(input: DataInputStream): Any? = when (val type = input.readByte().toInt()) {
        0 -> null
        1 -> true
        2 -> false
        3 -> input.readInt()
        4 -> input.readLong()
        5 -> input.readDouble()
        6 -> String(ByteArray(input.readInt()).also { input.readFully(it) })
        7 -> ByteArray(input.readInt()).also { input.readFully(it) }
        8 -> ArrayList<Any?>().apply { repeat(input.readInt()) { add(read(input)) } }
        // Kotlin evaluates put's arguments left to right, so the key is read before its value, as
        // written.
        9 -> HashMap<Any?, Any?>().apply { repeat(input.readInt()) { put(read(input), read(input)) } }
        else -> throw IllegalArgumentException("Unknown type tag $type")
    }

    companion object {
        @JvmField
        val INSTANCE = StandardCodec()
    }
}
