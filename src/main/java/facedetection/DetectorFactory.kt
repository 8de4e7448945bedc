/*
 * Caches one DetectorJob per DetectorOptions in instances and supplies the single thread that runs
 * detections.
 */
package facedetection

import face.DetectorOptions
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class DetectorFactory {
    /** One model per options value, made on first use. */
    @JvmField
    val instances = object : HashMap<Any?, Any?>() {
        // Lookup and creation share this lock, so concurrent gets for equal options make one job;
        // a key that is not DetectorOptions throws.
        @Synchronized
        override fun get(key: Any?): Any? = super.get(key) ?: DetectorJob(key as DetectorOptions).also { put(key, it) }
    }

    /**
     * One daemon thread: jobs run one at a time in submission order, and the thread does not block
     * JVM exit.
     */
    @JvmField
    val executors: Executor = Executors.newSingleThreadExecutor { Thread(it, "face-detector").apply { isDaemon = true } }
}
