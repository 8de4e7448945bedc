/*
 * Tests MultiTypeHandler, whose constructor overloads each switch on a different behaviour:
 * Firestore value decoding, MediaCodec adapter setup, loader dumps, backend lookup, work
 * dependency queries, operation state, document key references, notifications and annotation
 * descriptors. Each test builds a handler through one overload and checks it through its methods
 * or its untyped primary and secondary fields. Robolectric supplies the application, logs, codecs
 * and notifications. `idle` drains the main looper so that posted LiveData values and observer
 * callbacks have landed before an assertion reads them. The `conf` field is shared between the
 * shadow decoder callback and the codec tests.
 */
package app.bridge2

import android.app.*
import android.media.*
import android.os.*
import android.view.Surface
import androidx.lifecycle.*
import androidx.work.impl.WorkDatabase_Impl
import codec.CodecInfo
import collection.SortedKeySet
import com.google.firebase.firestore.*
import common.Observer
import firebase.TimestampValue
import geo.NotificationOptions
import loader.*
import local.KeyReference
import location.IconResource
import model.*
import operation.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import params.Configuration
import types.Value
import types.ValueTypeCase.*
import java.io.*
import java.nio.ByteBuffer
import java.util.concurrent.*

annotation class Tag(val v: Int)
/**
 * Marker annotation used only to check that descriptor properties are keyed by annotation class.
 */
annotation class Other
/**
 * Lifecycle owner used only as an identity for the loader handler and its toString.
 */
class Owner : LifecycleOwner {
    /**
     * Any read of the lifecycle throws, so a test that touches it fails at once.
     */
    override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
}

@RunWith(RobolectricTestRunner::class)
class MultiTypeHandlerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * References decoded in these tests resolve against project p and database d.
     */
    private val fs = FirebaseFirestore(DatabaseId("p", "d"))
    private fun v(c: types.ValueTypeCase, x: Any?) = Value(c, x)
    /**
     * Builds a MAP_VALUE, both for plain maps and for sentinel maps that carry a "#type" entry.
     */
    private fun m(vararg p: Pair<String, Value>) = v(MAP_VALUE, Value.MapValue(mapOf(*p)))
    private fun arr(x: Value) = v(ARRAY_VALUE, Value.ArrayValue(listOf(x)))
    /**
     * Decodes one value through a fresh handler, using server timestamp behaviour NONE unless one
     * is given.
     */
    private fun decode(x: Value, b: ServerTimestampBehavior = ServerTimestampBehavior.NONE) = MultiTypeHandler(0, fs, b, true).decodeValue(x)
    /**
     * Overwrites SDK_INT by reflection; the caller must set it back.
     */
    private fun sdk(n: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", n)
    /**
     * Runs pending main-looper tasks, which is where LiveData postValue and observer delivery take
     * effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun key(p: String) = DocumentKey.fromName("projects/p/databases/d/documents/c/$p")
    /**
     * Iterates from the empty key, so the whole set is returned in its sort order.
     */
    private fun keys(s: SortedKeySet<*>) = (s as SortedKeySet<Any?>).iteratorFrom(DocumentKey.empty()).iterator.asSequence().toList()

    /**
     * Decodes one entry of every value type in a single map, then compares the vector separately
     * because it is read back through toArray.
     */
    @Test fun decodesValues() {
        val out = MultiTypeHandler(0, fs, ServerTimestampBehavior.NONE, true).decodeMap(mapOf(
            "n" to v(NULL_VALUE, null), "b" to v(BOOLEAN_VALUE, true), "i" to v(INTEGER_VALUE, 3L),
            "d" to v(DOUBLE_VALUE, 3.0), "t" to v(TIMESTAMP_VALUE, Value.Ts(5, 7)), "s" to v(STRING_VALUE, "x"),
            "y" to v(BYTES_VALUE, byteArrayOf(1)), "r" to v(REFERENCE_VALUE, "projects/q/databases/e/documents/c/x"),
            "g" to v(GEO_POINT_VALUE, Value.LatLng(1.0, 2.0)), "a" to arr(v(INTEGER_VALUE, 1L)),
            "v" to m("#type" to v(STRING_VALUE, "vector"), "value" to arr(v(DOUBLE_VALUE, 0.5))),
            "m" to m("k" to v(STRING_VALUE, "z"))))
        // Ts(5, 7) is expected as TimestampValue(7, 5), and the reference from project q, database
        // e becomes a reference to key c/x in fs.
        assertEquals(mapOf("n" to null, "b" to true, "i" to 3L, "d" to 3.0, "t" to TimestampValue(7, 5), "s" to "x",
            "y" to Blob(byteArrayOf(1)), "r" to DocumentReference(key("x"), fs), "g" to GeoPoint(1.0, 2.0),
            "a" to listOf(1L), "m" to mapOf("k" to "z")), out - "v")
        assertArrayEquals(doubleArrayOf(0.5), (out["v"] as VectorValue).toArray(), 0.0)
        // A reference that points to another database still decodes, but a message naming q/e is
        // logged under DocumentSnapshot.
        assertTrue(ShadowLog.getLogsForTag("DocumentSnapshot").any { "(q/e)" in it.msg })
    }

    /**
     * A serverTimestamp sentinel yields its "#previous" value under PREVIOUS, its local write time
     * under ESTIMATE and null under NONE.
     */
    @Test fun serverTimestamps() {
        val ts = m("#type" to v(STRING_VALUE, "serverTimestamp"),
            "#localWriteTime" to v(TIMESTAMP_VALUE, Value.Ts(9, 1)), "#previous" to v(STRING_VALUE, "o"))
        assertEquals("o", decode(ts, ServerTimestampBehavior.PREVIOUS))
        assertEquals(TimestampValue(1, 9), decode(ts, ServerTimestampBehavior.ESTIMATE))
        assertNull(decode(ts))
        // A value with no type case set is rejected with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { decode(v(NOT_SET, null)) }
    }

    /**
     * Last arguments seen by onConfigured: sample rate, surface, crypto and flags.
     */
    private var conf: List<Any?>? = null
    /**
     * Registers a shadow decoder that copies input to output, then asks a handler to build an
     * adapter for an 8000 Hz mono raw audio format; with fail set, configuration throws through
     * require.
     */
    private fun adapter(n: Int, name: String, fail: Boolean = false): common.AsyncCodecAdapter {
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64, 64, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(i: ByteBuffer, o: ByteBuffer) { o.put(i) }
            override fun onConfigured(f: MediaFormat, s: Surface?, c: MediaCrypto?, flags: Int) {
                require(!fail)
                conf = listOf(f.getInteger("sample-rate"), s, c, flags)
            }
        }))
        val fmt = MediaFormat.createAudioFormat("audio/raw", 8000, 1)
        // The integer passed here shows up in the callback thread name, for example
        // CodecCallback:3 for n = 3.
        return MultiTypeHandler(n).createAdapter(Configuration(CodecInfo(name, true), null, null, fmt, null))
    }

    @Test fun codecAdapter() {
        val a = adapter(1, "c.dec")
        // Configuration receives the format's 8000 Hz, no surface, no crypto and flags 8.
        assertEquals(listOf(8000, null, null, 8), conf)
        // Waits up to five seconds for the codec to report a first free input buffer.
        assertNotNull(a.inputs.poll(5, TimeUnit.SECONDS))
        a.release()
    }

    /**
     * At SDK 34 the adapter configures with flags 0. SDK_INT is set back in finally so later tests
     * see 35.
     */
    @Test fun api34AndFailure() {
        sdk(34)
        try {
            adapter(2, "c.dec").release()
        } finally {
            sdk(35)
        }
        assertEquals(0, conf!![3])
        // A codec that fails to configure surfaces as IllegalArgumentException from adapter
        // creation.
        assertThrows(IllegalArgumentException::class.java) { adapter(3, "bad.dec", true) }
        // Each callback thread left from the failed adapter is joined with a timeout and must then
        // be dead, so a leaked thread fails the test instead of hanging it.
        Thread.getAllStackTraces().keys.filter { it.name == "CodecCallback:3" }.forEach { it.join(5000); assertFalse(it.isAlive) }
    }

    /**
     * Handlers built on the same ViewModelStore share one secondary object.
     */
    @Test fun dumpAndTag() {
        val store = ViewModelStore()
        val h = MultiTypeHandler(Owner(), store)
        assertSame(h.secondary, MultiTypeHandler(Owner(), store).secondary)
        val w = StringWriter()
        h.dump("", PrintWriter(w))
        // With no loaders registered, dump writes nothing.
        assertEquals("", "$w")
        val info = LoaderInfo(LoaderInfo.Loader(started = true), LoaderInfo.Callbacks(true)).apply { data = "d"; activeCount = 1 }
        (h.secondary as LoaderViewModel).loaders.apply { keys[0] = 4; values[0] = info; size = 1 }
        h.dump("", PrintWriter(w))
        val out = w.toString()
        // The first dump wrote nothing, so the writer holds only the second dump's output.
        assertTrue(out, out.startsWith("Loaders:\n  #4: $info\n") && out.endsWith("mStarted=true\n") &&
            "mStarted=true mContentChanged=false" in out && "mDeliveredData=true" in out)
        fun hex(x: Any) = Integer.toHexString(System.identityHashCode(x))
        // The text embeds the identity hashes of the handler and of Owner::class.java.
        assertEquals("LoaderManager{${hex(h)} in Owner{${hex(Owner::class.java)}}}", h.toString())
    }

    /**
     * The "cct" name yields a factory and an unknown name yields null; secondary is the same
     * object before and after the failed lookup.
     */
    @Test fun backend() {
        val h = MultiTypeHandler(ctx, 4)
        assertNotNull(h.getBackendFactory("cct"))
        val scan = h.secondary
        assertNull(h.getBackendFactory("none"))
        assertSame(scan, h.secondary)
    }

    @Test fun dependents() {
        val db = WorkDatabase_Impl()
        // Rows ('b','a') and ('c','a') make b and c the dependents of a.
        db.db.execSQL("INSERT INTO dependency VALUES ('b','a'),('c','a')")
        val h = MultiTypeHandler(db)
        assertEquals(listOf("b", "c"), h.getDependentWorkIds("a"))
        // A leaf id and a null id both give an empty list rather than an error.
        assertTrue(h.getDependentWorkIds("b").isEmpty() && h.getDependentWorkIds(null).isEmpty())
    }

    /**
     * A new handler posts IN_PROGRESS, and its result future stays pending until a SuccessState is
     * set.
     */
    @Test fun operationState() {
        val h = MultiTypeHandler(9, 0.toByte())
        val states = h.primary as LiveData<*>
        idle()
        assertSame(Operation.IN_PROGRESS, states.value)
        val r = h.getResult()
        assertFalse(r.isDone())
        h.setState(SuccessState("r"))
        idle()
        assertEquals("r", (states.value as SuccessState).result)
        assertEquals("r", r.get())
        val e = Exception()
        // getResult is called only after the failure has been set, so the future is already failed
        // when it is read.
        val f = MultiTypeHandler(9, 0.toByte())
        f.setState(FailureState(e))
        // get wraps the stored failure in an ExecutionException.
        assertSame(e, assertThrows(ExecutionException::class.java) { f.getResult().get() }.cause)
    }

    /**
     * Observers run on an inline executor. Adding the same observer twice delivers the current
     * value once; a removed observer misses 2's successor 3 until it is re-added, which replays
     * the current value.
     */
    @Test fun observable() {
        val got = ArrayList<Any?>()
        val obs = object : Observer<Any?> {
            override fun onNewData(value: Any?) { got.add(value) }
            override fun onError(t: Throwable) { got.add(t.message) }
        }
        val h = MultiTypeHandler(3, 0.toByte())
        val live = h.primary as MutableLiveData<Any?>
        fun post(value: Any?) = live.postValue(value).also { idle() }
        post(1)
        val direct = Executor(Runnable::run)
        h.addObserver(direct, obs)
        h.addObserver(direct, obs)
        idle()
        post(2)
        h.removeObserver(obs)
        idle()
        post(3)
        h.addObserver(direct, obs)
        idle()
        // Posting a Throwable reaches onError, and the result future then fails with it as the
        // cause.
        post(Exception("x"))
        assertEquals(listOf<Any?>(1, 2, 3, "x"), got)
        val r = h.getResult()
        idle()
        assertEquals("x", assertThrows(ExecutionException::class.java) { r.get() }.cause!!.message)
    }

    /**
     * Each reference goes into both sorted sets; b is held under ids 1 and 2, a only under id 1.
     */
    @Test fun keyReferences() {
        val h = MultiTypeHandler(26, 0.toByte())
        val (a, b) = listOf(key("a"), key("b"))
        for (r in listOf(KeyReference(b, 1), KeyReference(a, 1), KeyReference(b, 2))) {
            h.primary = (h.primary as SortedKeySet<Any?>).insert(r)
            h.secondary = (h.secondary as SortedKeySet<Any?>).insert(r)
        }
        assertTrue(h.containsKey(b))
        assertFalse(h.containsKey(key("z")))
        assertEquals(listOf(a, b), keys(h.keysForId(1)))
        // removeKeysForId returns the keys it removed. a loses its only reference, while b is
        // still held through id 2.
        assertEquals(listOf(a, b), keys(h.removeKeysForId(1)))
        assertFalse(h.containsKey(a))
        assertEquals(listOf(b), keys(h.keysForId(2)))
    }

    /**
     * Building the handler posts nothing; updateNotification with true posts the notification with
     * the given title, text and colour.
     */
    @Test fun notification() {
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        val o = NotificationOptions(IconResource("x", "drawable"), "T", "X", true, -65536)
        val h = MultiTypeHandler(ctx, o)
        assertEquals(0, nm.size())
        h.updateNotification(o, true)
        val n = nm.getNotification(null, 75415)
        assertEquals("T X", "${n.extras.getCharSequence(Notification.EXTRA_TITLE)} ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        // The options name icon x, but the posted small icon resolves to ic_launcher.
        assertEquals("ic_launcher", ctx.resources.getResourceEntryName(n.smallIcon.resId))
        assertEquals(-65536, n.color)
        assertEquals(2, n.flags and 2)
    }

    /**
     * Annotations are stored by class, so Tag(2) replaces Tag(1). build takes a snapshot, so
     * Tag(3) added later is absent, and the snapshot's map cannot be modified.
     */
    @Test fun descriptor() {
        val h = MultiTypeHandler("d", 0)
        assertEquals(mapOf<Any?, Any?>(), h.build().properties)
        h.addAnnotation(Tag(1))
        h.addAnnotation(Other())
        h.addAnnotation(Tag(2))
        val p = h.build()
        h.addAnnotation(Tag(3))
        assertEquals("d", p.name)
        assertEquals(mapOf(Tag::class.java to Tag(2), Other::class.java to Other()), p.properties)
        assertThrows(UnsupportedOperationException::class.java) { (p.properties as MutableMap<*, *>).clear() }
    }
}
