/*
 * A capture session with a pending future for its image, and a flag that marks the session
 * finished.
 */
package capture

import java.util.concurrent.CompletableFuture

class Capturer(@JvmField val session: Session) {
    /** One capture; [pending] completes when the image is captured. */
    class Session(@JvmField val dispatcher: Dispatcher, @JvmField val pending: Pending = Pending()) {
        /**
         * Volatile, so a finish on one thread is seen by others.
         */
        @Volatile @JvmField var finished = false

        fun finish() {
            finished = true
        }
    }

    class Pending(@JvmField val future: CompletableFuture<Any?> = CompletableFuture())
}
