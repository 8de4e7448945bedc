package messaging

import com.google.firebase.firestore.Y_2
import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject

// The JSON method codec ({"method", "args"}, envelopes [result] or [code, message, details]), also the options of a task queue.
class CodecOptions(@JvmField val isSerial: Boolean) : MethodCodec {
    override fun encodeMethodCall(call: Invocation) =
            json(JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.arguments)))

    override fun decodeMethodCall(message: ByteBuffer) = JSONObject(text(message)).let { Invocation(it.getString("method"), Y_2.q(it.opt("args"))) }

    override fun encodeSuccess(result: Any?) = json(JSONArray().put(JSONObject.wrap(result)))

    override fun encodeError(code: String, message: String?, details: Any?) =
            json(JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)))

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        val array = JSONArray(text(envelope))
        if (array.length() == 1) return Y_2.q(array.opt(0))
        throw CallFailed(array.getString(0), Y_2.q(array.opt(1)) as String?, Y_2.q(array.opt(2)))
    }

    private fun json(value: Any) = ByteBuffer.wrap(value.toString().toByteArray())

    private fun text(buffer: ByteBuffer) = String(ByteArray(buffer.remaining()).also { buffer.get(it) })

    companion object {
        @JvmField
        val INSTANCE = CodecOptions(true)
    }
}
