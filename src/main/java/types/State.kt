/*
 * Supplies an executor that posts each task to the main looper, creating a new Handler on each
 * call.
 */
package types

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

interface State {
    companion object {
        @JvmStatic
        fun mainExecutor(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
    }
}
