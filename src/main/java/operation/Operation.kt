/*
 * Exposes a ListenableResult; IN_PROGRESS is one shared State, equal only to itself.
 */
package operation

import concurrent.ListenableResult
import types.State

interface Operation {
    fun getResult(): ListenableResult

    companion object {
        /** Neither a success nor a failure. */
        @JvmField
        val IN_PROGRESS: State = object : State {}
    }
}
