/*
 * Adapts a DetectorJob to a Task-returning API: process queues job.detect on the executor, and
 * close only sets a flag that each queued call reads when it starts.
 */
package facedetection

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import detection.CloseableDetector
import face.DetectorOptions
import face.Face
import face.FaceDetector
import image.InputImage
import java.util.concurrent.Executor

/** Runs [job], the model for [options], on [executors]; the task's listeners run on the main thread. */
class FaceDetectorImpl(private val job: DetectorJob, private val executors: Executor, options: DetectorOptions) :
    FaceDetector, CloseableDetector {
    /**
     * Volatile because close runs on the caller's thread while the check runs on the executor
     * thread.
     */
    @Volatile
    private var closed = false

    fun process(image: InputImage): Task<List<Face>> = Tasks.call(executors) {
        // Checked when the call runs, not when it is queued, so a close after process but before
        // execution still fails that task with IllegalStateException.
        check(!closed) { "Detector closed" }
        job.detect(image)
    }

    override fun close() {
        closed = true
    }
}
