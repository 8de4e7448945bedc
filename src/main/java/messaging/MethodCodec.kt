/*
 * Decodes buffers into Invocations and encodes success or error replies back into buffers.
 */
package messaging

import java.nio.ByteBuffer

interface MethodCodec {
    fun decodeMethodCall(message: ByteBuffer): Invocation

    fun encodeSuccess(result: Any?): ByteBuffer

    fun encodeError(code: String, message: String?, details: Any?): ByteBuffer
}
