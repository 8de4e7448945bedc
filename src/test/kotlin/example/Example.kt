/*
 * Acts as the host for two handlers and prints what they return. First it sends a face-detection
 * call whose image is a small bitmap as raw pixel bytes, then it pumps the main looper until the
 * reply arrives. Second it decodes a map of typed Firestore values into plain values.
 */
package example

import android.graphics.Bitmap
import android.graphics.Color
import app.bridge2.MultiTypeHandler
import channel.MethodCall
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ServerTimestampBehavior
import model.DatabaseId
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import reply.ReplyResult
import types.Value
import types.ValueTypeCase.*
import java.nio.ByteBuffer

/** The README's example: plays the host's part for two handlers and prints their results. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // A 6x4 bitmap, handed over as raw RGBA bytes with its size, as the host sends it.
        val bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 150, 120)) }
        // ARGB_8888 uses 4 bytes per pixel, so the 6 × 4 bitmap fills 96 bytes.
        val pixels = ByteBuffer.allocate(bitmap.byteCount).also { bitmap.copyPixelsToBuffer(it) }.array()
        var answer: Any? = null
        // Every outcome sets answer to something non-null, so the wait loop below ends whether the
        // call succeeds, fails or is not implemented.
        val reply = object : ReplyResult {
            override fun success(value: Any?) { answer = value }
            override fun error(details: Any?, code: String, message: String?) { answer = "error $code: $message" }
            override fun notImplemented() { answer = "not implemented" }
        }
        val arguments = mapOf("id" to "example",
            "imageData" to mapOf("type" to "bitmap", "bitmapData" to pixels, "metadata" to mapOf("width" to 6, "height" to 4)),
            "options" to mapOf("enableClassification" to false, "enableLandmarks" to true, "enableContours" to false,
                "enableTracking" to false, "mode" to "fast", "minFaceSize" to 0.1))
        MultiTypeHandler(RuntimeEnvironment.getApplication()).onMethodCall(MethodCall("vision#startFaceDetector", arguments), reply)
        // The handler replies through the main looper, so idling it runs the posted work until one
        // of the reply methods has run.
        while (answer == null) ShadowLooper.idleMainLooper()
        // Nested DoubleArray values are turned into strings, because arrays otherwise print
        // without their contents.
        println("faces: " + (answer as? List<*>)?.map { face ->
            (face as Map<*, *>).mapValues { (_, v) -> (v as? Map<*, *>)?.mapValues { (it.value as? DoubleArray)?.contentToString() } ?: v }
        } ?: answer)

        // The array value mixes a string and a boolean, so the decoder has to handle element types
        // one by one.
        val fields = mapOf("name" to Value(STRING_VALUE, "Ada"), "age" to Value(INTEGER_VALUE, 36L),
            "tags" to Value(ARRAY_VALUE, Value.ArrayValue(listOf(Value(STRING_VALUE, "math"), Value(BOOLEAN_VALUE, true)))))
        val firestore = FirebaseFirestore(DatabaseId("example", "(default)"))
        println("decoded: " + MultiTypeHandler(0, firestore, ServerTimestampBehavior.NONE, true).decodeMap(fields))
    }
}
