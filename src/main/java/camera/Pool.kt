/*
 * An executor that forwards every task to an executor service, and exposes a lock object for
 * callers.
 */
package camera

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/** Executor over [service], shut down under [lock]. */
class Pool(@JvmField val service: ExecutorService) : Executor {
    /**
     * Shared monitor object for callers; execute never takes it.
     */
    @JvmField val lock = Any()

    override fun execute(command: Runnable) = service.execute(command)
}
