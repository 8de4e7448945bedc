/*
 * Gathers many unrelated roles into one class. Each constructor fixes `kind` and fills two untyped
 * slots, `primary` and `secondary`, with the state one role needs. Each method casts those slots
 * to the types its own role stored there, so calling it on an instance built for another role
 * fails with a ClassCastException. After construction, `kind` only steers onFailure(Throwable),
 * onSuccess and toString; every other method depends on the slot contents alone. The roles cover
 * Firestore value decoding, MediaCodec adapter creation, loader dumps, transport backend lookup,
 * work dependency queries, notifications, MediaPlayer control, callable-function HTTP replies,
 * program-stream timestamp search and a face-detection method channel.
 */
package app.bridge2

import actions.CloseAction
import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.HandlerThread
import android.os.PowerManager
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.util.LongSparseArray
import android.view.Surface
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStore
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import audio.AudioContext
import bytes.ByteReader
import capture.CaptureRequest
import channel.MethodCall
import channel.MethodCallHandler
import channel.MethodResult
import checks.Assert
import codec.AdapterFactory
import codec.BufferEnqueuer
import codec.CodecInfo
import codec.ThreadSupplier
import collect.ElementSource
import collect.FrozenList
import collection.SortedKeySet
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.firebase_auth_api.zzaeu
import com.google.android.gms.internal.mlkit_vision_common.zzms
import com.google.android.gms.internal.mlkit_vision_common.zzmu
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.Blob
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.VectorValue
import com.google.firebase.firestore.Y_2
import com.google.firebase.firestore.ServerTimestampBehavior
import common.AsyncCodecAdapter
import common.Observable
import common.Observer
import common.ObserverWrapper
import common.TaskRunnable
import components.Registrar
import concurrent.ListenableResult
import config.ConfigSource
import db.DbUtil
import detection.CloseableDetector
import encoder.BufferTask
import encoder.EncoderCallback
import encoder.EncoderHandle
import executors.SequentialExecutor
import extractor.PsUtil
import face.DetectorOptions
import face.Face
import face.FaceDetector
import facedetection.DetectorFactory
import facedetection.DetectorJob
import facedetection.FaceDetectorImpl
import firebase.TimestampValue
import functions.CallableClient
import functions.CallableResult
import functions.Code
import functions.Codes
import functions.FunctionsException
import futures.FutureCallback
import geo.NotificationOptions
import guard.Checks
import image.InputImage
import inject.Factory
import inject.InstanceFactory
import keyboard.InputHandler
import listeners.FailureListener
import listeners.SuccessListener
import loader.LoaderInfo
import loader.LoaderViewModel
import local.KeyReference
import location.IconResource
import log.LogWriter
import logging.Logger
import media.ParsableBytes
import media.TimestampAdjuster
import media.Util
import model.DatabaseId
import model.DocumentKey
import model.Paths
import model.Values
import notification.NotificationBuilder
import notification.NotifierCompat
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import operation.FailureState
import operation.Operation
import operation.SuccessState
import operation.TargetNames
import org.json.JSONException
import org.json.JSONObject
import params.Configuration
import player.BufferingListener
import player.CompletionListener
import player.ErrorListener
import player.Player
import player.PreparedListener
import player.SeekCompleteListener
import player.WrappedPlayer
import processing.SurfaceProcessor
import processor.OutConfig
import processor.SurfaceOutput
import provider.Provider
import reply.ReplyResult
import result.Payload
import room.SqlQuery
import runnables.ObserverSwapTask
import scope.WorkContext
import seeker.ExtractorInput
import seeker.TimestampSearchResult
import seeker.TimestampSeeker
import session.SessionModule
import settable.SettableResult
import source.MediaSource
import surface.ProcessorHolder
import tasks.ResultResolver
import types.State
import types.Value
import types.ValueTypeCase
import util.Futures
import util.ServerTimestamps
import video.Recorder
import video.RecordingState
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.io.PrintWriter
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.IntBuffer
import java.util.Collections
import java.util.Objects
import java.util.PriorityQueue
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared implementation behind several interfaces; [kind] selects the role an instance plays
 * and [primary] / [secondary] hold the state that role needs.
 */
class MultiTypeHandler : FutureCallback<Any?>, Observable<Any?>, MethodCallHandler, Factory<Any>, Operation, Player,
    TimestampSeeker, AdapterFactory, Callback {

    /**
     * Fixed at construction. The Byte constructor reads it to choose the initial slot contents,
     * and the two callback methods and toString switch on it; no other method looks at it.
     */
    @JvmField
    val kind: Int

    /**
     * Holds whatever the chosen role put here, for example a Context, a FirebaseFirestore, a
     * WrappedPlayer or a TaskCompletionSource. Each method casts it at the point of use, so the
     * role decides which methods may be called.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Can change after construction. getBackendFactory caches its backend map here,
     * removeKeysForId stores the shrunken set back, addAnnotation creates its map on first use,
     * and updateNotification assigns the builder again.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Both slots stay null; `marker` only tells this overload apart from the others.
     */
    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    /**
     * Decodes each field value through decodeValue, so nested maps and arrays are converted
     * recursively. Keys are cast to String? and values to Value; any other value type throws
     * ClassCastException. An empty input gives an empty HashMap.
     */
    fun decodeMap(map: Map<*, *>): HashMap<String?, Any?> {
        val decoded = HashMap<String?, Any?>()
        for (entry in map.entries) {
            decoded[entry.key as String?] = decodeValue(entry.value as Value)
        }
        return decoded
    }

    /**
     * Switches on Values.typeOrder instead of the raw value type case, so several wire cases can
     * share one branch. Decoding a document reference needs a FirebaseFirestore in `primary`;
     * decoding a pending server timestamp needs a ServerTimestampBehavior in `secondary`.
     */
    fun decodeValue(value: Value): Any? {
        val typeOrder = Values.typeOrder(value)
        when (typeOrder) {
            0 -> return null
            1 -> return value.getBooleanValue()
            // Integers and doubles share this type order, and the value type case picks the
            // getter. A double that holds a whole number therefore stays a double.
            2 -> return if (value.getValueTypeCase() == ValueTypeCase.INTEGER_VALUE) {
                value.getIntegerValue()
            } else {
                value.getDoubleValue()
            }
            3 -> {
                val timestamp = value.getTimestampValue()
                val seconds = timestamp.getSeconds()
                val nanos = timestamp.getNanos()
                // TimestampValue takes nanos first and seconds second, the reverse of the read
                // order above.
                return TimestampValue(nanos, seconds)
            }
            // A pending server timestamp decodes according to the behavior in `secondary`.
            // PREVIOUS decodes the stored previous value recursively, or gives null when there is
            // none. ESTIMATE uses the local write time. Any other behavior gives null.
            4 -> {
                var decoded: Any? = null
                when (secondary as ServerTimestampBehavior) {
                    ServerTimestampBehavior.PREVIOUS -> {
                        val previous = ServerTimestamps.getPreviousValue(value)
                        if (previous != null) {
                            decoded = decodeValue(previous)
                        }
                    }
                    ServerTimestampBehavior.ESTIMATE -> {
                        val localWriteTime = ServerTimestamps.getLocalWriteTime(value)
                        val seconds = localWriteTime.getSeconds()
                        val nanos = localWriteTime.getNanos()
                        decoded = TimestampValue(nanos, seconds)
                    }
                    else -> {}
                }
                return decoded
            }
            5 -> return value.getStringValue()
            6 -> {
                val bytes = value.getBytesValue()
                // Throws with this message if the bytes are null, before any Blob is built.
                Checks.checkNotNull(bytes, "Provided ByteString must not be null.")
                return Blob(bytes)
            }
            7 -> {
                // The name must have more than three segments, with "projects" at index 0 and
                // "databases" at index 2. For example, projects/p/databases/d/documents/c/x yields
                // project p and database d.
                val resourcePath = Paths.parse(value.getReferenceValue())
                Assert.hardAssert(
                    "Tried to parse an invalid resource name: %s",
                    resourcePath.segments.size > 3 && resourcePath.getSegment(0) == "projects" &&
                        resourcePath.getSegment(2) == "databases",
                    resourcePath
                )
                val projectId = resourcePath.getSegment(1)
                val databaseName = resourcePath.getSegment(3)
                val databaseId = DatabaseId(projectId, databaseName)
                val key = DocumentKey.fromName(value.getReferenceValue())
                val firestore = primary as FirebaseFirestore
                val currentDatabase = firestore.databaseId
                // A reference into another database is not rejected. A warning is logged, and the
                // reference is still bound to this Firestore instance's database.
                if (databaseId != currentDatabase) {
                    val args = arrayOf<Any?>(
                        key.path,
                        projectId,
                        databaseName,
                        currentDatabase.projectId,
                        currentDatabase.databaseName
                    )
                    LogWriter.warn(
                        "DocumentSnapshot",
                        "Document %s contains a document reference within a different database (%s/%s) which is not supported. It will be treated as a reference in the current database (%s/%s) instead.",
                        *args
                    )
                }
                return DocumentReference(key, firestore)
            }
            8 -> {
                val latitude = value.getGeoPointValue().getLatitude()
                val longitude = value.getGeoPointValue().getLongitude()
                return GeoPoint(latitude, longitude)
            }
            9 -> {
                val arrayValue = value.getArrayValue()
                // The list is presized to the element count. Each element is decoded recursively,
                // so nested arrays become nested lists and nested maps become HashMaps.
                val list = ArrayList<Any?>(arrayValue.getValuesCount())
                for (element in arrayValue.getValuesList()) {
                    list.add(decodeValue(element))
                }
                return list
            }
            10 -> {
                // A vector is stored as a map whose "value" field holds an array. Each element is
                // read as a double, so [0.5, 1.0] becomes a DoubleArray of size 2. If the field is
                // missing, the non-null cast throws.
                val elements = (value.getMapValue().getFieldsMap()["value"] as Value).getArrayValue().getValuesList()
                val vector = DoubleArray(elements.size)
                for (i in 0 until elements.size) {
                    vector[i] = elements[i].getDoubleValue()
                }
                return VectorValue(vector)
            }
            // Plain maps go back through decodeMap and produce a HashMap keyed by field name.
            11 -> return decodeMap(value.getMapValue().getFieldsMap())
            else -> {
                Assert.fail("Unknown value type: " + value.getValueTypeCase())
                throw NullPointerException()
            }
        }
    }

    /**
     * Creates an asynchronous adapter for the codec named in the CodecInfo. The adapter gets the
     * thread supplied by `primary`, and its BufferEnqueuer gets the thread supplied by
     * `secondary`; the threadPriority constructor fills both slots this way. If any step throws,
     * whatever was created is released and the exception is rethrown.
     */
    @Throws(IOException::class)
    override fun createAdapter(configuration: Configuration): AsyncCodecAdapter {
        val codecName = (configuration.source as CodecInfo).name
        var adapter: AsyncCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            // The trace section covers codec creation and adapter construction only. Configuration
            // runs after the section ends.
            Trace.beginSection("createCodec:$codecName")
            codec = MediaCodec.createByCodecName(codecName)
            val enqueuer = BufferEnqueuer(codec, (secondary as ThreadSupplier).get() as HandlerThread)
            val created = AsyncCodecAdapter(
                codec,
                (primary as ThreadSupplier).get() as HandlerThread,
                enqueuer,
                configuration.listener as CodecController?
            )
            adapter = created
            Trace.endSection()
            val surface = configuration.surface as Surface?
            val flags = if (surface == null && (configuration.source as CodecInfo).detachedSurface && Util.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE
            } else {
                0
            }
            AsyncCodecAdapter.initialize(
                created,
                configuration.format as MediaFormat,
                surface,
                configuration.crypto as MediaCrypto?,
                flags
            )
            return created
        } catch (e: Exception) {
            // `adapter` is set only after the adapter was built, and then the adapter is released.
            // Otherwise only the codec is released, and it is still null when createByCodecName
            // itself threw.
            val created = adapter
            if (created == null) {
                codec?.release()
            } else {
                created.release()
            }
            throw e
        }
    }

    /**
     * Writes a debug dump of every loader held by the LoaderViewModel in `secondary`, which the
     * LifecycleOwner constructor stores there. Nothing is written when the view model holds no
     * loaders.
     */
    fun dump(prefix: String, writer: PrintWriter) {
        val viewModel = secondary as LoaderViewModel
        if (viewModel.loaders.size > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            val innerPrefix = "$prefix    "
            var i = 0
            // Each pass reads the loader collection again and returns once `i` reaches its size.
            // Index `i` addresses the keys and the values in parallel.
            while (true) {
                val loaders = viewModel.loaders
                if (i >= loaders.size) {
                    return
                }
                val info = loaders.values[i] as LoaderInfo
                writer.print(prefix)
                writer.print("  #")
                writer.print(viewModel.loaders.keys[i])
                writer.print(": ")
                writer.println(info.toString())
                writer.print(innerPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mArgs=")
                writer.println(null as Any?)
                writer.print(innerPrefix)
                writer.print("mLoader=")
                writer.println(info.loader)
                val loader = info.loader
                val loaderPrefix = "$innerPrefix  "
                writer.print(loaderPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mListener=")
                writer.println(loader.listener)
                // The started/content-changed pair is printed only when at least one of the two is
                // true. The abandoned/reset pair below follows the same rule.
                if (loader.started || loader.contentChanged) {
                    writer.print(loaderPrefix)
                    writer.print("mStarted=")
                    writer.print(loader.started)
                    writer.print(" mContentChanged=")
                    writer.print(loader.contentChanged)
                    writer.print(" mProcessingChange=")
                    writer.println(false)
                }
                if (loader.abandoned || loader.reset) {
                    writer.print(loaderPrefix)
                    writer.print("mAbandoned=")
                    writer.print(loader.abandoned)
                    writer.print(" mReset=")
                    writer.println(loader.reset)
                }
                if (loader.task != null) {
                    writer.print(loaderPrefix)
                    writer.print("mTask=")
                    writer.print(loader.task)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (loader.cancellingTask != null) {
                    writer.print(loaderPrefix)
                    writer.print("mCancellingTask=")
                    writer.print(loader.cancellingTask)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                // Observer details are printed only when the loader info has an observer attached.
                if (info.observer != null) {
                    writer.print(innerPrefix)
                    writer.print("mCallbacks=")
                    writer.println(info.observer)
                    val observer = info.observer
                    val observerPrefix = "$innerPrefix  "
                    writer.print(observerPrefix)
                    writer.print("mDeliveredData=")
                    writer.println(observer.deliveredData)
                }
                writer.print(innerPrefix)
                writer.print("mData=")
                val data = info.currentValue()
                // The data is summarized as its class's simple name plus the hex identity hash of
                // that class, not of the data itself. A String value prints as something like
                // String{1b6d3586}.
                val builder = StringBuilder(64)
                if (data == null) {
                    builder.append("null")
                } else {
                    val dataClass = data.javaClass
                    builder.append(dataClass.simpleName)
                    builder.append("{")
                    builder.append(Integer.toHexString(System.identityHashCode(dataClass)))
                    builder.append("}")
                }
                writer.println(builder.toString())
                writer.print(innerPrefix)
                writer.print("mStarted=")
                writer.println(info.activeCount > 0)
                i++
            }
        }
    }

    /**
     * On the first call, builds a map from backend name to factory class name out of the
     * TransportBackendDiscovery service metadata and caches it in `secondary`. It then
     * instantiates, by reflection, the class registered for `name`. An unknown name or a failed
     * instantiation returns null; the listed failures are logged, not thrown.
     */
    fun getBackendFactory(name: String): CctBackendFactory? {
        // The lookup runs only while `secondary` is null. An empty map is cached as well, so later
        // calls never retry the metadata read.
        if (secondary == null) {
            val context = primary as Context
            var bundle: BaseBundle?
            try {
                // `primary` must be the Context. A missing PackageManager, missing service info or
                // missing metadata all lead to an empty backend map.
                val packageManager: PackageManager? = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), PackageManager.GET_META_DATA
                    )
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }
            val backends: Map<*, *>
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backends = Collections.emptyMap<Any, Any>()
            } else {
                val found = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val entry = bundle.get(key)
                    // Only String entries whose key starts with "backend:" count. Each trimmed,
                    // non-empty name in the comma-separated value maps to the class named after
                    // the prefix. For example, key "backend:a.B" with value "cct, x" maps both
                    // "cct" and "x" to "a.B". A name listed under two keys keeps whichever key is
                    // visited last.
                    if (entry is String && key.startsWith("backend:")) {
                        val parts = entry.split(",")
                        for (part in parts) {
                            val backendName = part.trim { it <= ' ' }
                            if (backendName.isNotEmpty()) {
                                // substring(8) drops the eight-character "backend:" prefix.
                                found[backendName] = key.substring(8)
                            }
                        }
                    }
                }
                backends = found
            }
            secondary = backends
        }
        // A name missing from the map returns null before any reflection.
        val className = (secondary as Map<*, *>)[name] as String? ?: return null
        try {
            // The class needs a no-argument constructor. asSubclass throws ClassCastException when
            // the class is not a CctBackendFactory, and that exception is not among the ones
            // caught below.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    /**
     * Returns the ids of work specs that depend on the given prerequisite; `primary` must be the
     * WorkDatabase_Impl. A null id binds SQL NULL, and because "= NULL" matches no row in SQL,
     * that gives an empty list.
     */
    fun getDependentWorkIds(id: String?): ArrayList<String?> {
        val query = SqlQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val database: WorkDatabase = primary as WorkDatabase_Impl
        // Room forbids a blocking query inside a suspending transaction, and this check throws if
        // that is the case.
        database.assertNotSuspendingTransaction()
        val cursor = DbUtil.query(database, query, false)
        try {
            // The cursor's row count presizes the list. A NULL column value is kept as a null
            // entry.
            val ids = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                ids.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return ids
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Posts every state to the LiveData in `primary`. The future in `secondary` is settled only by
     * a terminal state: FailureState fails it and SuccessState completes it with the result. Any
     * other state, such as the in-progress state set at construction, only updates the LiveData.
     * postValue delivers on the main thread later.
     */
    fun setState(state: State) {
        (primary as MutableLiveData<Any?>).postValue(state)
        val isFailure = state is FailureState
        val future = secondary as SettableResult<Any?>
        if (isFailure) {
            future.fail(state as FailureState)
        } else if (state is SuccessState) {
            future.complete(state.result)
        }
    }

    /**
     * Collects the document keys recorded for `id` from the by-id set in `secondary`. The scan
     * starts from a probe made of the empty key and `id`, and it stops at the first reference
     * whose id differs. It therefore relies on the BY_ID order keeping all references for one id
     * together.
     */
    fun keysForId(id: Int): SortedKeySet<*> {
        val start = KeyReference(DocumentKey.empty(), id)
        val iterator = (secondary as SortedKeySet<Any?>).iteratorFrom(start)
        // Each insert stores the returned set back into `keys`. When no reference matches, the
        // empty set is returned.
        var keys = DocumentKey.EMPTY_SET
        while (iterator.iterator.hasNext()) {
            val reference = iterator.next() as KeyReference
            if (reference.id != id) {
                break
            }
            keys = keys.insert(reference.key)
        }
        return keys
    }

    /**
     * Runs the same scan as keysForId but also removes every matching reference from both sets.
     * This keeps the by-key set in `primary` consistent with the by-id set in `secondary`. remove
     * returns a set that is stored back, while the iterator keeps walking the set it was created
     * from.
     */
    fun removeKeysForId(id: Int): SortedKeySet<*> {
        val start = KeyReference(DocumentKey.empty(), id)
        val iterator = (secondary as SortedKeySet<Any?>).iteratorFrom(start)
        var keys = DocumentKey.EMPTY_SET
        while (iterator.iterator.hasNext()) {
            val reference = iterator.next() as KeyReference
            if (reference.id != id) {
                break
            }
            keys = keys.insert(reference.key)
            primary = (primary as SortedKeySet<Any?>).remove(reference)
            secondary = (secondary as SortedKeySet<Any?>).remove(reference)
        }
        return keys
    }

    /**
     * Applies the options to the NotificationBuilder in `secondary`. The icon is looked up by name
     * and type in the app package; title and text go through limitLength. The builder also gets a
     * content intent that relaunches the app, the ongoing flag and, optionally, a color. The
     * notification is posted under a fixed id, and only when `notify` is true.
     */
    fun updateNotification(options: NotificationOptions, notify: Boolean) {
        val icon = options.icon as IconResource
        val iconName = icon.name
        val context = primary as Context
        val resources = context.resources
        val packageName = context.packageName
        var identifier = resources.getIdentifier(iconName, icon.type, packageName)
        // getIdentifier returns 0 when no resource matches, and then the app's mipmap ic_launcher
        // is used instead.
        if (identifier == 0) {
            identifier = context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName)
        }
        val builder = secondary as NotificationBuilder
        builder.title = NotificationBuilder.limitLength(options.title as String?)
        builder.notification.icon = identifier
        builder.text = NotificationBuilder.limitLength(options.text as String?)
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val contentIntent: PendingIntent?
        if (launchIntent != null) {
            // Clearing the package before building the PendingIntent leaves the intent
            // unrestricted. NEW_TASK is needed because the activity is started from outside any
            // activity context.
            launchIntent.setPackage(null)
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            // FLAG_IMMUTABLE is mandatory for apps targeting API 31 or higher. UPDATE_CURRENT
            // refreshes the extras of an existing PendingIntent with request code 0 instead of
            // creating a second one.
            contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            contentIntent = null
        }
        builder.contentIntent = contentIntent
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, options.ongoing)
        secondary = builder
        // A null color leaves whatever color the builder already had.
        val color = options.color as Int?
        if (color != null) {
            builder.color = color
            secondary = builder
        }
        if (notify) {
            NotifierCompat(context).notify(null, 75415, (secondary as NotificationBuilder).build())
        }
    }

    /**
     * Keys each annotation by its annotation class in a map that `secondary` creates on first use.
     * Adding a second annotation of the same type replaces the first.
     */
    fun addAnnotation(annotation: Annotation) {
        if (secondary == null) {
            secondary = HashMap<Any, Any>()
        }
        (secondary as HashMap<Any, Any>).put(annotation.annotationClass.java, annotation)
    }

    override fun stop() {
        (secondary as MediaPlayer).stop()
    }

    override fun pause() {
        (secondary as MediaPlayer).pause()
    }

    override fun reset() {
        (secondary as MediaPlayer).reset()
    }

    /**
     * Returns at once. Completion arrives through the PreparedListener installed by the
     * WrappedPlayer constructor.
     */
    override fun prepare() {
        (secondary as MediaPlayer).prepareAsync()
    }

    /**
     * Switches on `kind`. Kind 3 handles an aborted capture request, 13 a surface that could not
     * be provided and 15 a failed release future. Every other kind treats `primary` as a
     * BufferTask of the encoder held by the EncoderCallback in `secondary`.
     */
    override fun onFailure(t: Throwable) {
        when (kind) {
            3 -> {
                // Must run on the main thread, which is checked first. The pending request is
                // cleared only if the failed request in `primary` is still the current one in
                // configuration.source. A late failure for an older request therefore leaves a
                // newer request untouched.
                Logger.checkMainThread()
                val configuration = secondary as Configuration
                val current = configuration.source as CaptureRequest?
                if ((primary as CaptureRequest?) === current) {
                    Logger.warn("CaptureNode", "request aborted, id=" + (configuration.source as CaptureRequest).requestId)
                    val holder = configuration.listener as PendingRequestHolder?
                    if (holder != null) {
                        holder.request = null
                    }
                    configuration.source = null
                }
                return
            }
            13 -> {
                val targets = (primary as OutConfig).targets
                // A cancellation on target value 2, which the log line ties to VideoCapture, is
                // logged only at debug level. Any other failure is logged as an error together
                // with the target name.
                if (targets == 2 && t is CancellationException) {
                    Logger.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    Logger.error(
                        "DualSurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + TargetNames.describe(targets),
                        t
                    )
                }
                return
            }
            15 -> {
                Logger.debug("Recorder", "Error in ReadyToReleaseFuture: $t")
                return
            }
            else -> {
                // The failed task is removed from the encoder's pending set first. The error is
                // then reported with code 1 for a MediaCodec.CodecException and code 0 for any
                // other throwable.
                val callback = secondary as EncoderCallback
                callback.encoder.pendingTasks.remove(primary as BufferTask)
                val isCodecError = t is MediaCodec.CodecException
                val encoder = callback.encoder
                if (isCodecError) {
                    encoder.handleError(1, t.message, t)
                } else {
                    encoder.handleError(0, t.message, t)
                }
                return
            }
        }
    }

    override fun setLooping(looping: Boolean) {
        (secondary as MediaPlayer).isLooping = looping
    }

    /**
     * The audio attributes are applied again on every call. The wake mode is set only when
     * stayAwake is true, and nothing here clears it when stayAwake later becomes false.
     */
    override fun updateContext(audioContext: AudioContext) {
        val player = secondary as MediaPlayer
        player.setAudioAttributes(audioContext.buildAttributes())
        if (audioContext.stayAwake) {
            val context = (primary as WrappedPlayer).plugin.context
            val applicationContext = context.applicationContext
            player.setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
        }
    }

    /**
     * Builds a new SessionModule on each call. It combines the ConfigSource provided by `primary`
     * with the WorkContext held by the InstanceFactory in `secondary`.
     */
    override fun get(): Any {
        val settings = (primary as Provider).get() as ConfigSource
        val workContext = (secondary as InstanceFactory).instance as WorkContext
        return SessionModule(settings, workContext)
    }

    /**
     * MediaPlayer accepts a data source only in its Idle state, so the player is reset first. This
     * lets a source be set from any state.
     */
    override fun setSource(source: MediaSource) {
        reset()
        source.setForMediaPlayer(secondary as MediaPlayer)
    }

    /**
     * Settles the TaskCompletionSource in `primary` from a callable-function HTTP response. The
     * HTTP status gives the first code. An "error" object in the body can override that code
     * through its status name and the message through a non-empty message, and it supplies
     * details. A non-OK code fails the task; otherwise the body must hold "data" or, failing that,
     * "result".
     */
    override fun onResponse(call: Call, response: Response) {
        var code = Codes.fromHttpStatus(response.code)
        val body = response.body!!
        // The body is read once as text and parsed twice below, first for the error object and
        // then for the payload.
        val responseText = body.string()
        val client = secondary as CallableClient
        var message = code.name
        var details: Any? = null
        try {
            details = null
            // A body without an "error" object throws JSONException, which is swallowed, so the
            // code from the HTTP status stands. For example, a body of {"data":1} keeps whatever
            // the status gave.
            val error = JSONObject(responseText).getJSONObject("error")
            if (error.opt("status") is String) {
                val status = error.getString("status")
                // Code.valueOf throws IllegalArgumentException for an unknown status name, and the
                // catch below then turns the code into INTERNAL.
                code = Code.valueOf(status)
                message = code.name
            }
            if (error.opt("message") is String) {
                val errorMessage = error.getString("message")
                if (errorMessage.length > 0) {
                    message = error.getString("message")
                }
            }
            details = error.opt("details")
            if (details != null) {
                details = Y_2.q(details)
            }
        } catch (e: IllegalArgumentException) {
            code = Code.INTERNAL
            message = code.name
        } catch (e: JSONException) {
        }
        // An OK code produces no exception even when the body carried an error message.
        val exception: FunctionsException? = if (code == Code.OK) {
            null
        } else {
            FunctionsException(message, code, details)
        }
        val completion = primary as TaskCompletionSource<Any?>
        if (exception != null) {
            completion.setException(exception)
            return
        }
        val responseJson: JSONObject
        try {
            responseJson = JSONObject(responseText)
        } catch (e: JSONException) {
            completion.setException(FunctionsException("Response is not valid JSON object.", Code.INTERNAL, e))
            return
        }
        // "data" takes precedence over "result". opt returns null only for a missing key; a JSON
        // null arrives as JSONObject.NULL and passes this check.
        var data = responseJson.opt("data")
        if (data == null) {
            data = responseJson.opt("result")
        }
        if (data == null) {
            completion.setException(FunctionsException("Response is missing data field.", Code.INTERNAL, null))
            return
        }
        // Y_2.q is applied to the data here, just as it is to the error details above.
        completion.setResult(CallableResult(Y_2.q(data)))
    }

    /**
     * Wraps this instance in a ResultResolver with tag 6 and returns the future built from it.
     */
    override fun getResult(): ListenableResult {
        return Futures.getFuture(ResultResolver(this, 6))
    }

    /**
     * Registers the observer under itself in the map in `secondary`. Re-adding the same observer
     * first deactivates its old wrapper. The swap from old to new wrapper is then posted to the
     * main executor. All of this runs under the map's lock, so concurrent addObserver and
     * removeObserver calls take turns.
     */
    override fun addObserver(executor: Executor, observer: Observer<Any?>) {
        synchronized(secondary as HashMap<*, *>) {
            val observers = secondary as HashMap<Any?, Any?>
            val previous = observers[observer] as ObserverWrapper?
            if (previous != null) {
                previous.active.set(false)
            }
            val wrapper = ObserverWrapper(SequentialExecutor(executor), observer)
            observers[observer] = wrapper
            State.mainExecutor().execute(ObserverSwapTask(this, previous, wrapper, 7))
        }
    }

    /**
     * A transport failure is mapped to a code. InterruptedIOException, which includes
     * SocketTimeoutException, becomes DEADLINE_EXCEEDED; any other IOException becomes INTERNAL.
     */
    override fun onFailure(call: Call, e: IOException) {
        val timedOut = e is InterruptedIOException
        val completion = primary as TaskCompletionSource<Any?>
        if (timedOut) {
            completion.setException(FunctionsException("DEADLINE_EXCEEDED", Code.DEADLINE_EXCEEDED, e))
        } else {
            completion.setException(FunctionsException("INTERNAL", Code.INTERNAL, e))
        }
    }

    /**
     * An observer that was never added is ignored. A known wrapper is deactivated before its
     * cleanup task is posted to the main executor, under the same lock that addObserver uses.
     */
    override fun removeObserver(observer: Observer<Any?>) {
        synchronized(secondary as HashMap<*, *>) {
            val wrapper = (secondary as HashMap<Any?, Any?>).remove(observer) as ObserverWrapper?
            if (wrapper != null) {
                wrapper.active.set(false)
                State.mainExecutor().execute(TaskRunnable(1, this, wrapper))
            }
        }
    }

    /**
     * MediaPlayer returns -1 when no duration is available, and that case becomes null here.
     */
    override fun getDuration(): Int? {
        val duration: Int = (secondary as MediaPlayer).duration
        return if (duration == -1) null else duration
    }

    /**
     * Scans at most 20000 bytes from the current input position for program-stream pack headers
     * and compares each pack's adjusted SCR with `targetTimestamp`. It uses the TimestampAdjuster
     * in `primary` and the scratch buffer in `secondary`. The bytes are only peeked, so the input
     * does not advance.
     */
    override fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): TimestampSearchResult {
        val searchStart = input.position
        // The window is capped by the remaining input. For example, position 95000 in a
        // 100000-byte input searches 5000 bytes.
        val bytesToSearch = Math.min(20000L, input.length - searchStart).toInt()
        val buffer = secondary as ParsableBytes
        buffer.reset(bytesToSearch)
        input.peekFully(buffer.data, 0, bytesToSearch, false)
        var lastPackEnd = -1
        var lastScrPosition = -1
        // This constant is the "no timestamp" marker. readScrValue's result is compared against
        // it, and it stays in place until a real SCR has been adjusted.
        var lastScrTimestamp = -9223372036854775807L
        // Peeking a start code needs four bytes. Anything else is stepped over one byte at a time
        // until a pack start lines up.
        while (buffer.bytesLeft() >= 4) {
            // 0x1BA: pack start code
            if (ByteReader.peekInt(buffer.data, buffer.position) != 442) {
                buffer.skipBytes(1)
                continue
            }
            buffer.skipBytes(4)
            val scr = PsUtil.readScrValue(buffer)
            if (scr != -9223372036854775807L) {
                val scrTimestamp = (primary as TimestampAdjuster).adjust(scr)
                // This is the first SCR past the target. If no earlier SCR was seen, the result
                // has type -1 and carries this timestamp and the search start. Otherwise it points
                // at the position recorded for the previous SCR.
                if (scrTimestamp > targetTimestamp) {
                    return if (lastScrTimestamp == -9223372036854775807L) {
                        TimestampSearchResult(-1, scrTimestamp, searchStart)
                    } else {
                        TimestampSearchResult(0, -9223372036854775807L, searchStart + lastScrPosition)
                    }
                }
                // A pack whose SCR is less than 100000 units below the target is accepted as is.
                // For example, target 1000000 and SCR 950000 give 1050000 > 1000000, so this
                // pack's position is returned.
                if (100000L + scrTimestamp > targetTimestamp) {
                    val packStart = searchStart + buffer.position
                    return TimestampSearchResult(0, -9223372036854775807L, packStart)
                }
                // Remembers where this SCR left the buffer, so a later overshoot can fall back to
                // it.
                lastScrPosition = buffer.position
                lastScrTimestamp = scrTimestamp
            }
            // Skip the rest of the current pack: header, optional system header and PES packets.
            val limit = buffer.limit
            // With fewer than 10 bytes left the header cannot be finished inside this window.
            // Jumping to the limit ends the outer loop.
            if (buffer.bytesLeft() < 10) {
                buffer.setPosition(limit)
            } else {
                buffer.skipBytes(9)
                // After skipping 9 bytes, the low three bits of the next byte give a stuffing
                // length of 0 to 7 bytes.
                val stuffingLength = buffer.readUnsignedByte() and 7
                if (buffer.bytesLeft() < stuffingLength) {
                    buffer.setPosition(limit)
                } else {
                    buffer.skipBytes(stuffingLength)
                    if (buffer.bytesLeft() >= 4) {
                        var skipPackets = true
                        // 0x1BB: system header start code
                        if (ByteReader.peekInt(buffer.data, buffer.position) == 443) {
                            buffer.skipBytes(4)
                            // A two-byte length precedes the system header body. If the header
                            // runs past the window, the scan jumps to the limit and the packet
                            // walk below is skipped.
                            val headerLength = buffer.readUnsignedShort()
                            if (buffer.bytesLeft() < headerLength) {
                                buffer.setPosition(limit)
                                skipPackets = false
                            } else {
                                buffer.skipBytes(headerLength)
                            }
                        }
                        if (skipPackets) {
                            while (buffer.bytesLeft() >= 4) {
                                val startCode = ByteReader.peekInt(buffer.data, buffer.position)
                                // Stops at another pack start, at start code value 441, or at four
                                // bytes whose top three are not 00 00 01, which means no start
                                // code is present at all.
                                if (startCode == 442 || startCode == 441 || startCode ushr 8 != 1) {
                                    break
                                }
                                buffer.skipBytes(4)
                                if (buffer.bytesLeft() < 2) {
                                    buffer.setPosition(limit)
                                    break
                                }
                                val packetLength = buffer.readUnsignedShort()
                                // The skip is clamped to the limit, so a packet running past the
                                // window simply ends the walk.
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength))
                            }
                        }
                    } else {
                        buffer.setPosition(limit)
                    }
                }
            }
            // Records where the last scanned pack ended; the fallback result below uses it.
            lastPackEnd = buffer.position
        }
        // No SCR passed the target. If any SCR was seen, the result has type -2 and carries the
        // last timestamp and the end of the last scanned pack; otherwise the result is NOT_FOUND.
        return if (lastScrTimestamp != -9223372036854775807L) {
            TimestampSearchResult(-2, lastScrTimestamp, searchStart + lastPackEnd)
        } else {
            TimestampSearchResult.NOT_FOUND
        }
    }

    /**
     * Handles face-detection channel calls. "vision#closeFaceDetector" closes and forgets the
     * detector stored under "id", and it replies success even when none exists.
     * "vision#startFaceDetector" converts "imageData" into an InputImage, creates a detector for
     * the id on first use and replies from the detection task. Any other method gets
     * notImplemented. Detectors live in the map in `secondary`; `primary` is the Context.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val method = call.method
        val detectors = secondary as HashMap<Any?, Any?>
        if (method != "vision#startFaceDetector") {
            if (method != "vision#closeFaceDetector") {
                (result as ReplyResult).notImplemented()
            } else {
                val id: String? = call.argument("id")
                val detector = detectors[id] as FaceDetector?
                if (detector != null) {
                    (detector as CloseableDetector).close()
                    detectors.remove(id)
                }
                (result as ReplyResult).success(null)
            }
            return
        }
        val imageData: Map<*, *>? = call.argument("imageData")
        val context = primary as Context
        // The `!!` throws if the "imageData" argument is missing, before any reply is sent.
        val type = imageData!!["type"] as String?
        var image: InputImage? = null
        if (type == "bitmap") {
            try {
                // The labeled run lets early exits skip the rest of the bitmap conversion while
                // still reaching the detection step below. That step runs only if `image` was set.
                run conversion@{
                    val bitmapData = imageData["bitmapData"] as ByteArray?
                    if (bitmapData == null) {
                        (result as ReplyResult).error(null, "InputImageConverterError", "Bitmap data is null")
                        return@conversion
                    }
                    val rotationValue = imageData["rotation"]
                    val rotation = if (rotationValue != null) rotationValue as Int else 0
                    try {
                        val metadata = imageData["metadata"] as Map<*, *>?
                        if (metadata != null) {
                            // Width and height may arrive as numbers or strings. Parsing through
                            // Double and then truncating accepts values such as 640.0 and turns
                            // them into 640.
                            val width = Objects.requireNonNull(metadata["width"]).toString().toDouble().toInt()
                            val height = Objects.requireNonNull(metadata["height"]).toString().toDouble().toInt()
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            // One int is produced per four bytes, so 8 bytes of RGBA give 2
                            // pixels.
                            val pixels = IntBuffer.allocate(bitmapData.size / 4)
                            var i = 0
                            // Raw data is RGBA; the bitmap wants ARGB ints.
                            while (i < bitmapData.size) {
                                val red = bitmapData[i].toInt() and 0xff
                                val green = bitmapData[i + 1].toInt() and 0xff
                                val blue = bitmapData[i + 2].toInt() and 0xff
                                // For example, R=0x10, G=0x20, B=0x30 and A=0xFF pack into
                                // 0xFF102030.
                                pixels.put(((bitmapData[i + 3].toInt() and 0xff) shl 24) or (red shl 16) or (green shl 8) or blue)
                                i += 4
                            }
                            // Rewinding moves the buffer back to the first pixel, so the copy
                            // reads from the start rather than from the end.
                            pixels.rewind()
                            bitmap.copyPixelsFromBuffer(pixels)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            image = InputImage(bitmap, rotation)
                            zzmu.zza(
                                zzms.zzb("vision-common"), -1, 1, elapsedRealtime, bitmap.height, bitmap.width,
                                bitmap.allocationByteCount, rotation
                            )
                            return@conversion
                        }
                    } catch (e: Exception) {
                        Log.e("ImageError", "Error creating bitmap from raw data", e)
                    }
                    try {
                        val bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
                        // decodeByteArray returns null for bytes it cannot decode, and that case
                        // gets an error reply.
                        if (bitmap == null) {
                            image = null
                            (result as ReplyResult).error(
                                null, "InputImageConverterError",
                                "Failed to decode bitmap from the provided data"
                            )
                            return@conversion
                        }
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        image = InputImage(bitmap, rotation)
                        zzmu.zza(
                            zzms.zzb("vision-common"), -1, 1, elapsedRealtime, bitmap.height, bitmap.width,
                            bitmap.allocationByteCount, rotation
                        )
                    } catch (e: Exception) {
                        image = null
                        Log.e("ImageError", "Getting Bitmap failed", e)
                        (result as ReplyResult).error(e, "InputImageConverterError", e.toString())
                    }
                }
            } catch (e: Exception) {
                image = null
                Log.e("ImageError", "Getting Bitmap failed")
                Log.e("ImageError", e.toString())
                (result as ReplyResult).error(e, "InputImageConverterError", e.toString())
            }
        } else if (type == "file") {
            try {
                // The path is wrapped as a file URI. A missing "path" makes the String cast throw,
                // and that exception is not an IOException, so this catch does not handle it.
                image = InputImage.fromFilePath(context, Uri.fromFile(File(imageData["path"] as String)))
            } catch (e: IOException) {
                Log.e("ImageError", "Getting Image failed")
                Log.e("ImageError", e.toString())
                (result as ReplyResult).error(e, "InputImageConverterError", e.toString())
            }
        } else if (type == "bytes") {
            try {
                val metadata = imageData["metadata"] as Map<*, *>?
                val bytes = Objects.requireNonNull(imageData["bytes"]) as ByteArray
                // All four metadata fields are required. A missing one throws from requireNonNull
                // and is reported as a converter error.
                val imageFormat = Objects.requireNonNull(metadata!!["image_format"]).toString().toInt()
                val rotation = Objects.requireNonNull(metadata["rotation"]).toString().toInt()
                val width = Objects.requireNonNull(metadata["width"]).toString().toDouble().toInt()
                val height = Objects.requireNonNull(metadata["height"]).toString().toDouble().toInt()
                // Only NV21 and YV12 byte buffers are accepted. Any other format gets an error
                // reply, and `image` stays null.
                if (imageFormat == ImageFormat.NV21 || imageFormat == ImageFormat.YV12) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    image = InputImage(ByteBuffer.wrap(bytes), width, height, rotation, imageFormat)
                    zzmu.zza(
                        zzms.zzb("vision-common"), imageFormat, 2, elapsedRealtime, height, width,
                        bytes.size, rotation
                    )
                } else {
                    (result as ReplyResult).error(null, "InputImageConverterError", "ImageFormat is not supported.")
                }
            } catch (e: Exception) {
                image = null
                Log.e("ImageError", "Getting Image failed")
                Log.e("ImageError", e.toString())
                (result as ReplyResult).error(e, "InputImageConverterError", e.toString())
            }
        } else {
            (result as ReplyResult).error(null, "InputImageConverterError", "Invalid Input Image")
        }
        // When `image` is null here, an error reply has already been sent.
        if (image != null) {
            val id: String? = call.argument("id")
            var detector = detectors[id] as FaceDetector?
            if (detector == null) {
                val options: Map<*, *>? = call.argument("options")
                if (options == null) {
                    (result as ReplyResult).error(null, "FaceDetectorError", "Invalid options")
                    return
                }
                // Each feature flag maps true to 2 and false to 1. A missing flag fails the
                // Boolean cast.
                val classification = if (options["enableClassification"] as Boolean) 2 else 1
                val landmarks = if (options["enableLandmarks"] as Boolean) 2 else 1
                val contours = if (options["enableContours"] as Boolean) 2 else 1
                val mode = options["mode"] as String
                val performanceMode: Int
                // "accurate" gives 2 and "fast" gives 1. Any other mode throws
                // IllegalArgumentException out of the handler without sending a reply.
                if (mode != "accurate") {
                    if (mode != "fast") {
                        throw IllegalArgumentException("Not a mode:" + options["mode"])
                    }
                    performanceMode = 1
                } else {
                    performanceMode = 2
                }
                // The size must arrive as a Double; an integer value fails the cast.
                val minFaceSize = (options["minFaceSize"] as Double).toFloat()
                val tracking = options["enableTracking"] as Boolean
                val detectorOptions = DetectorOptions(landmarks, contours, classification, performanceMode, tracking, minFaceSize)
                // The detector is built from the job that the registrar's DetectorFactory holds
                // for these options, together with the factory's executors.
                val factory = Registrar.getInstance().get(DetectorFactory::class.java) as DetectorFactory
                val created = FaceDetectorImpl(factory.instances.get(detectorOptions) as DetectorJob, factory.executors, detectorOptions)
                detectors[id] = created
                detector = created
            }
            // Both listeners reply through the same result object, which receives either the faces
            // or the failure.
            val reply = result as ReplyResult
            (detector as FaceDetectorImpl).process(image).addOnSuccessListener(SuccessListener(this, reply))
                .addOnFailureListener(FailureListener(reply, 0))
        }
    }

    /**
     * Uses the same kind switch as onFailure(Throwable). Kind 3 ignores the result, 13 hands the
     * surface output to the processor, and 15 finishes the recorder's release. Every other kind
     * removes the completed BufferTask from the encoder's pending set.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            3 -> {
                result as Void?
                return
            }
            13 -> {
                val output = result as SurfaceOutput
                val processor = (secondary as ProcessorHolder).processor as SurfaceProcessor
                // A processor that is already released cannot take the output, so the output is
                // closed at once.
                if (processor.released.get()) {
                    output.close()
                } else {
                    val task = TaskRunnable(26, processor, output)
                    // The task is passed along with a CloseAction for the same output.
                    processor.runSafely(task, CloseAction(output, 26))
                }
                return
            }
            15 -> {
                val encoder = result as EncoderHandle?
                Logger.debug("Recorder", "VideoEncoder can be released: $encoder")
                // A null encoder changes no recorder state.
                if (encoder != null) {
                    val recorder = secondary as Recorder
                    val releaseFuture = recorder.releaseFuture
                    // The encoder is released directly only when two checks pass: the pending
                    // release future could still be cancelled, and the handle is the recorder's
                    // current video encoder. The pending state from `primary`, the session reset
                    // and finishRelease are applied either way.
                    if (releaseFuture != null && releaseFuture.cancel(false)) {
                        val videoEncoder = recorder.videoEncoder
                        if (videoEncoder != null && videoEncoder === encoder) {
                            Recorder.release(videoEncoder)
                        }
                    }
                    recorder.pendingState = primary as RecordingState
                    recorder.updateSession(null)
                    recorder.finishRelease(false)
                }
                return
            }
            else -> {
                result as Void?
                (secondary as EncoderCallback).encoder.pendingTasks.remove(primary as BufferTask)
                return
            }
        }
    }

    override fun isLiveStream(): Boolean {
        val duration = getDuration()
        // Counts as live when MediaPlayer reported no duration, which arrives here as null, or a
        // duration of 0.
        return duration == null || duration == 0
    }

    override fun setRate(rate: Float) {
        // Only the speed of the current PlaybackParams changes; the other fields are kept.
        val player = secondary as MediaPlayer
        player.setPlaybackParams(player.getPlaybackParams().setSpeed(rate))
    }

    override fun seekTo(position: Int) {
        (secondary as MediaPlayer).seekTo(position)
    }

    /**
     * The player is reset and then released. Any Player method called afterwards fails on the
     * released MediaPlayer.
     */
    override fun release() {
        val player = secondary as MediaPlayer
        player.reset()
        player.release()
    }

    /**
     * Playback starts through setRate. On a prepared MediaPlayer, setPlaybackParams with a nonzero
     * speed begins playback.
     */
    override fun start() {
        setRate((primary as WrappedPlayer).rate)
    }

    /**
     * Drops the scratch buffer's contents after a seek by pointing it at an empty array.
     */
    override fun onSeekFinished() {
        val empty = Util.EMPTY_BYTE_ARRAY
        val buffer = secondary as ParsableBytes
        buffer.resetData(empty, empty.size)
    }

    /**
     * Only kind 14 has a custom form, for example LoaderManager{1b6d3586 in
     * MainActivity{4554617c}}. The second hash belongs to the owner's class, not to the owner.
     */
    override fun toString(): String {
        when (kind) {
            14 -> {
                val builder = StringBuilder(128).append("LoaderManager{")
                    .append(Integer.toHexString(System.identityHashCode(this))).append(" in ")
                val ownerClass = (primary as LifecycleOwner).javaClass
                return builder.append(ownerClass.simpleName).append("{")
                    .append(Integer.toHexString(System.identityHashCode(ownerClass))).append("}}").toString()
            }
            else -> return super.toString()
        }
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        (secondary as MediaPlayer).setVolume(leftVolume, rightVolume)
    }

    override fun getCurrentPosition(): Int? {
        return (secondary as MediaPlayer).currentPosition
    }

    /**
     * Copies each pair into the custom-parameters Bundle in `secondary`. The FirebaseAuth
     * constructor placed that same Bundle object inside `primary`. A non-String key or value fails
     * its cast.
     */
    fun addCustomParameters(parameters: Map<*, *>) {
        for (entry in parameters.entries) {
            val key = entry.key as String?
            val value = entry.value as String?
            (secondary as Bundle).putString(key, value)
        }
    }

    /**
     * Snapshots the claims: the map in `secondary` is copied and wrapped as unmodifiable, so later
     * changes do not reach the payload. Null claims become an empty map. `primary` supplies the
     * string.
     */
    fun build(): Payload {
        val claims = secondary as HashMap<Any?, Any?>?
        return Payload(
            if (claims == null) Collections.emptyMap<Any?, Any?>() else Collections.unmodifiableMap(HashMap(claims)),
            primary as String?
        )
    }

    /**
     * Searches the by-key set in `primary` from a probe made of `key` and id 0. The key counts as
     * present when the first reference at or after the probe has that key, whatever its id.
     */
    fun containsKey(key: DocumentKey): Boolean {
        val start = KeyReference(key, 0)
        val iterator = (primary as SortedKeySet<Any?>).iteratorFrom(start)
        if (!iterator.iterator.hasNext()) {
            return false
        }
        return (iterator.next() as KeyReference).key == key
    }

    /**
     * Argument order is swapped here: `second` goes to `secondary` and `first` to `primary`,
     * unlike the Boolean overload below.
     */
    constructor(kind: Int, second: Any?, first: Any?) {
        this.kind = kind
        secondary = second
        primary = first
    }

    /**
     * `marker` only tells this overload apart from the others. The slots are filled in argument
     * order.
     */
    constructor(kind: Int, first: Any?, second: Any?, marker: Boolean) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * Only `primary` is set; `secondary` starts null, which getBackendFactory and addAnnotation
     * rely on for lazy setup.
     */
    constructor(first: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = null
    }

    /**
     * Kind 10 wraps a platform MediaPlayer kept in `secondary`. Its listeners report prepare,
     * completion, seek, error and buffering events to `wrappedPlayer`. Audio attributes are
     * applied before any data source is set.
     */
    constructor(wrappedPlayer: WrappedPlayer) {
        kind = 10
        primary = wrappedPlayer
        val player = MediaPlayer()
        player.setOnPreparedListener(PreparedListener(wrappedPlayer))
        player.setOnCompletionListener(CompletionListener(wrappedPlayer))
        player.setOnSeekCompleteListener(SeekCompleteListener(wrappedPlayer))
        player.setOnErrorListener(ErrorListener(wrappedPlayer))
        player.setOnBufferingUpdateListener(BufferingListener(wrappedPlayer))
        player.setAudioAttributes(wrappedPlayer.audioContext.buildAttributes())
        secondary = player
    }

    /**
     * Kind 1 builds a parameter Bundle for `providerId` in `primary`. The custom-parameter Bundle
     * is kept in `secondary` and also nested inside `primary`, so later addCustomParameters calls
     * fill the nested Bundle. checkNotDeleted runs before each read of the app.
     */
    constructor(providerId: String, auth: FirebaseAuth) {
        kind = 1
        val parameters = Bundle()
        primary = parameters
        val customParameters = Bundle()
        secondary = customParameters
        val app = auth.app
        app.checkNotDeleted()
        parameters.putString("com.google.firebase.auth.KEY_API_KEY", app.options.apiKey)
        parameters.putString("com.google.firebase.auth.KEY_PROVIDER_ID", providerId)
        parameters.putBundle("com.google.firebase.auth.KEY_PROVIDER_CUSTOM_PARAMS", customParameters)
        parameters.putString("com.google.firebase.auth.internal.CLIENT_VERSION", zzaeu.zza().zzb())
        parameters.putString("com.google.firebase.auth.KEY_TENANT_ID", auth.getTenantId())
        val sameApp = auth.app
        sameApp.checkNotDeleted()
        parameters.putString("com.google.firebase.auth.KEY_FIREBASE_APP_NAME", sameApp.name)
        parameters.putString("com.google.firebase.auth.KEY_CUSTOM_AUTH_DOMAIN", auth.customAuthDomain)
    }

    /**
     * Kind 0 keeps the database in `primary` for getDependentWorkIds and a DependencyAdapter built
     * on it in `secondary`.
     */
    constructor(database: WorkDatabase_Impl) {
        kind = 0
        primary = database
        secondary = DependencyAdapter(database, 0)
    }

    /**
     * Kind 5 is the face-detection channel role: detectors are stored in the map in `secondary`
     * and keyed by id, and the Context goes in `primary`.
     */
    constructor(context: Context) {
        kind = 5
        secondary = HashMap<Any, Any>()
        primary = context
    }

    /**
     * Kind 22 creates a high-priority builder on a fixed channel id. It applies the options right
     * away without posting, so the builder is complete before any later update posts it.
     */
    constructor(context: Context, options: NotificationOptions) {
        kind = 22
        primary = context
        val builder = NotificationBuilder(context, "geolocator_channel_01")
        builder.priority = Notification.PRIORITY_HIGH
        secondary = builder
        updateNotification(options, false)
    }

    /**
     * Kind 23 keeps the view in `secondary` and the InputMethodManager in `primary`. On API 33 and
     * higher, stylus auto-handwriting is turned off. The instance registers itself as the
     * handler's listener while the constructor is still running.
     */
    constructor(view: View, inputMethodManager: InputMethodManager, handler: InputHandler) {
        kind = 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            view.setAutoHandwritingEnabled(false)
        }
        secondary = view
        primary = inputMethodManager
        handler.listener = this
    }

    /**
     * Kind 14 gets or creates the LoaderViewModel in the store under the default key for its
     * canonical name. Every instance built on the same store therefore shares one view model,
     * which dump reads.
     */
    constructor(owner: LifecycleOwner, store: ViewModelStore) {
        kind = 14
        primary = owner
        val provider = ModelProvider(store, LoaderViewModel.FACTORY)
        val canonicalName = LoaderViewModel::class.java.canonicalName
        if (canonicalName == null) {
            throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        }
        secondary = provider.get(
            LoaderViewModel::class.java,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName
        ) as LoaderViewModel
    }

    /**
     * Sets the default slot contents for the given kind. Any kind not listed gets a LiveData and
     * an observer HashMap, which is the layout addObserver and removeObserver expect.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            7 -> {
                primary = Collections.emptyList<Any>()
                secondary = Collections.emptyList<Any>()
            }
            8 -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
            }
            9 -> {
                primary = MutableLiveData<Any?>()
                secondary = SettableResult<Any?>()
                // Starts in the in-progress state, so the LiveData gets a value while the future
                // stays pending until setState receives a terminal state.
                setState(Operation.IN_PROGRESS)
            }
            11 -> {
                val stream = ByteArrayOutputStream(512)
                primary = stream
                secondary = DataOutputStream(stream)
            }
            26 -> {
                // Holds two orderings of the same references. The by-key set in `primary` serves
                // containsKey, and the by-id set in `secondary` serves keysForId; removeKeysForId
                // updates both.
                primary = SortedKeySet<Any?>(Collections.emptyList<Any?>(), KeyReference.BY_KEY)
                secondary = SortedKeySet<Any?>(Collections.emptyList<Any?>(), KeyReference.BY_ID)
            }
            27 -> {
                primary = LongSparseArray<Any>()
                secondary = PriorityQueue<Any>()
            }
            else -> {
                primary = MutableLiveData<Any?>()
                secondary = HashMap<Any, Any>()
            }
        }
    }

    /**
     * Kind 24 is the timestamp seeker: the adjuster goes in `primary` and an empty scratch buffer
     * in `secondary`, which searchForTimestamp resizes on each call.
     */
    constructor(timestampAdjuster: TimestampAdjuster) {
        kind = 24
        primary = timestampAdjuster
        secondary = ParsableBytes()
    }

    /**
     * Kind 28 creates two thread suppliers with the same priority, tagged 0 for `primary` and 1
     * for `secondary`. createAdapter reads `primary` for the adapter and `secondary` for the
     * enqueuer.
     */
    constructor(threadPriority: Int) {
        kind = 28
        val callbackThread = ThreadSupplier(threadPriority, 0)
        val queueingThread = ThreadSupplier(threadPriority, 1)
        primary = callbackThread
        secondary = queueingThread
    }

    /**
     * Kind 12 places the animator in a fresh AnimatorSet in `secondary`; `primary` stays null.
     */
    constructor(animator: Animator) {
        kind = 12
        primary = null
        val set = AnimatorSet()
        secondary = set
        set.play(animator)
    }

    /**
     * Kind 19 stores a frozen copy of the elements in `primary`. The int array goes in `secondary`
     * exactly as passed.
     */
    constructor(elements: ElementSource, values: IntArray) {
        kind = 19
        primary = FrozenList.copyOf(elements)
        secondary = values
    }

    companion object {
        @JvmField
        var instance: MultiTypeHandler? = null

        /**
         * Returns the landmark's position as [x, y] in doubles, or null when the face has no
         * landmark of that type.
         */
        @JvmStatic
        fun landmarkPosition(face: Face, landmarkType: Int): DoubleArray? {
            val landmark = face.landmarks.get(landmarkType)
            if (landmark != null) {
                val position = landmark.position
                return doubleArrayOf(position.x.toDouble(), position.y.toDouble())
            }
            return null
        }

        /**
         * Converts each contour point to an [x, y] pair. Returns null when the face lacks that
         * contour type and an empty list when the contour has no points.
         */
        @JvmStatic
        fun contourPoints(face: Face, contourType: Int): ArrayList<DoubleArray>? {
            val contour = face.contours.get(contourType)
            if (contour != null) {
                val list = ArrayList<DoubleArray>()
                var i = 0
                while (true) {
                    val points = contour.points
                    if (i >= points.size) {
                        return list
                    }
                    list.add(doubleArrayOf(points[i].x.toDouble(), points[i].y.toDouble()))
                    i++
                }
            }
            return null
        }
    }
}
