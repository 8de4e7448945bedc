/*
 * Holds channel plumbing: an error with a code and details, a registry of instances keyed by
 * numeric identifier, and a registrar that owns that registry and the app context. It also holds
 * small holders built around the registrar, a converter for request options, a resolution filter
 * and a helper that reports a success to a result callback.
 */
package z8

import android.content.Context
import android.util.Size

/** Error with a [code] and [details]. */
class ChannelError(val code: String, message: String, val details: String?) : Exception(message)

/** Instances by identifier. */
class InstanceManager {
    val instances = HashMap<Long, Any>()

    fun add(identifier: Long, instance: Any) {
        // putIfAbsent keeps the first instance: adding identifier 5 twice leaves the original in
        // place and throws IllegalStateException naming 5.
        check(instances.putIfAbsent(identifier, instance) == null) { "Identifier $identifier is already in use" }
    }
}

class Registrar(val context: Context) {
    /**
     * Each registrar owns its own instance manager, so identifiers need to be unique only within
     * one registrar.
     */
    val instanceManager = InstanceManager()
}

class c_2(val registrar: Registrar)

class p_2(val registrar: Registrar)

class i_2(val registrar: Registrar) {
    /**
     * toMap copies the entries into a read-only map, so later changes to the input map do not
     * reach the options.
     */
    companion object {
        /** Request options from a key to value map. */
        @JvmStatic
        fun toRequestOptions(map: Map<*, *>): Any = map.toMap()
    }
}

class b_2(val api: c_2)

class C0_2(val api: i_2)

/** Resolution filter putting [preferredSize] first. */
class ResolutionFilter(val preferredSize: Size)

class m_2

/** Holder of [callback]. */
class CallbackHolder(val callback: Any?)

object ResultCallbacks {
    /** Hands [result] to [callback] as a success. */
    @JvmStatic
    fun success(result: m_2, callback: E8.ResultCallback) {
        // Wraps the value in Kotlin's Result.success, so the callback always sees isSuccess as
        // true.
        callback.onResult(Result.success(result))
    }
}
