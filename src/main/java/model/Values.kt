package model

import checks.Assert
import types.Value
import types.ValueTypeCase.*

object Values {
    /** A map whose "__type__" field is this string marks a pending server timestamp. */
    const val SERVER_TIMESTAMP = "server_timestamp"
    const val VECTOR = "__vector__"

    @JvmStatic
    fun typeOrder(value: Value): Int = when (value.getValueTypeCase()) {
        NULL_VALUE -> 0
        BOOLEAN_VALUE -> 1
        INTEGER_VALUE, DOUBLE_VALUE -> 2
        TIMESTAMP_VALUE -> 3
        STRING_VALUE -> 5
        BYTES_VALUE -> 6
        REFERENCE_VALUE -> 7
        GEO_POINT_VALUE -> 8
        ARRAY_VALUE -> 9
        MAP_VALUE -> when (value.getMapValue().getFieldsMap()["__type__"]?.getStringValue()) {
            SERVER_TIMESTAMP -> 4
            VECTOR -> 10
            else -> 11
        }
        else -> Assert.fail("Invalid value type: " + value.getValueTypeCase())
    }
}
