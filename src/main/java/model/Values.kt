/*
 * Ranks each Value type: integers and doubles share 2, and maps split by their "#type" marker.
 */
package model

import checks.Assert
import types.Value
import types.ValueTypeCase.*

object Values {
    // Server timestamps rank 4, between timestamps and strings; other cases go to Assert.fail.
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
        // A map whose "#type" field names a marker is that marker, not a plain map.
        MAP_VALUE -> when (value.getMapValue().getFieldsMap()["#type"]?.getStringValue()) {
            "serverTimestamp" -> 4
            "vector" -> 10
            else -> 11
        }
        else -> Assert.fail("Invalid value type: " + value.getValueTypeCase())
    }
}
