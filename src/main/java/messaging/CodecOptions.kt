/*
 * Shared JSON codec: calls and replies travel as JSON text wrapped in ByteBuffers.
 */
package messaging

import com.google.firebase.firestore.Y_2
import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject

// The JSON method codec ({"method", "args"}, envelopes [result] or [code, message, details]), also the options of a task queue.
class CodecOptions : MethodCodec {
    // The sender's side of a call.
    fun encodeMethodCall(call: Invocation) = json(JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.arguments)))

    /**
     * Reads every remaining byte, advancing the buffer; a missing "args" passes null to Y_2.q.
     */
    override fun decodeMethodCall(message: ByteBuffer) =
            JSONObject(String(ByteArray(message.remaining()).also { message.get(it) })).let { Invocation(it.getString("method"), Y_2.q(it.opt("args"))) }

    /**
     * Result 5 gives [5]; null gives [null].
     */
    override fun encodeSuccess(result: Any?) = json(JSONArray().put(JSONObject.wrap(result)))

    /**
     * Error ("E1", "bad", null) gives ["E1","bad",null].
     */
    override fun encodeError(code: String, message: String?, details: Any?) =
            json(JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)))

    private fun json(value: Any) = ByteBuffer.wrap(value.toString().toByteArray())

    companion object {
        @JvmField
        val INSTANCE = CodecOptions()
    }
}
