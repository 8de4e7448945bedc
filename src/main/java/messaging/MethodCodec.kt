package messaging

import java.nio.ByteBuffer

interface MethodCodec {
    fun encodeMethodCall(call: Invocation): ByteBuffer

    fun decodeMethodCall(message: ByteBuffer): Invocation

    fun encodeSuccess(result: Any?): ByteBuffer

    fun encodeError(code: String, message: String?, details: Any?): ByteBuffer

    // The result of a success envelope; an error envelope throws CallFailed.
    fun decodeEnvelope(envelope: ByteBuffer): Any?
}
