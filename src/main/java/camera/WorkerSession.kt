/*
 * Groups a capture engine, its optional loop thread and its dispatcher.
 */
package camera

import android.os.HandlerThread
import java.util.concurrent.Executor

class WorkerSession(@JvmField val engine: Engine, @JvmField val loopThread: HandlerThread?, @JvmField val dispatcher: Executor) {
    /**
     * The tracker starts as an empty HashMap unless one is passed in.
     */
    class Engine(@JvmField val state: State = State(), @JvmField val tracker: MutableMap<Any?, Any?> = HashMap())

    /** The engine's request bookkeeping, guarded by [lock]. */
    class State {
        /**
         * Callers take this lock before touching any collection or count below.
         */
        @JvmField val lock = Any()
        @JvmField val requests = ArrayList<Any?>()
        @JvmField val results = HashMap<Any?, Any?>()
        @JvmField val failures = HashMap<Any?, Any?>()
        @JvmField val callbacks = ArrayList<Any?>()
        /**
         * A counter that starts at zero; only callers change it.
         */
        @JvmField var count = 0
    }
}
