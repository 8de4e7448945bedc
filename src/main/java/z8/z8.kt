package z8

import android.content.Context
import android.util.Size

/** Error with [a] code and [b] details. */
class v_2(val a: String, message: String, val b: String?) : Exception(message)

/** Instances by identifier. */
class InstanceManager {
    val b = HashMap<Long, Any>()

    fun a(identifier: Long, instance: Any) {
        check(b.putIfAbsent(identifier, instance) == null) { "Identifier $identifier is already in use" }
    }
}

class Registrar(val g: Context) {
    val c = InstanceManager()
}

class c_2(val a: Registrar)

class p_2(val a: Registrar)

class i_2(val a: Registrar) {
    companion object {
        /** Request options from a key to value map. */
        @JvmStatic
        fun d(map: Map<*, *>): Any = map.toMap()
    }
}

class b_2(val a: c_2)

class C0_2(val a: i_2)

/** Resolution filter putting [a] first. */
class t0_2(val a: Size)

class m_2

/** Holder of callback [a]. */
class y0_2(val a: Any?)

object x0_2 {
    /** Hands [result] to [callback] as a success. */
    @JvmStatic
    fun b(result: m_2, callback: E8.c_2) {
        callback.a(Result.success(result))
    }
}
