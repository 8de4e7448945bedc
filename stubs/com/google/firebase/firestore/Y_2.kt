// Stand-in for the Firestore SDK's Y_2: turns decoded JSON into plain values and serves as a task queue over an executor.
package com.google.firebase.firestore

import java.util.concurrent.Executor
import org.json.JSONArray
import org.json.JSONObject

class Y_2(@JvmField val executor: Executor) {
    companion object {
        @JvmStatic
        fun q(value: Any?): Any? = when (value) {
            null, JSONObject.NULL -> null
            is JSONArray -> List(value.length()) { q(value.opt(it)) }
            is JSONObject -> value.keys().asSequence().associateWith { q(value.opt(it)) }
            else -> value
        }
    }
}
