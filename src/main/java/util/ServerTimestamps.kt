/*
 * Pulls the previous value and the local write time out of a marker map. A missing previous value
 * gives null, while a missing write time throws NullPointerException.
 */
package util

import types.Value

/** Reads the fields of a server-timestamp marker map. */
object ServerTimestamps {
    @JvmStatic
    fun getPreviousValue(value: Value): Value? = value.getMapValue().getFieldsMap()["#previous"]

    @JvmStatic
    fun getLocalWriteTime(value: Value): Value.Ts =
        value.getMapValue().getFieldsMap()["#localWriteTime"]!!.getTimestampValue()
}
