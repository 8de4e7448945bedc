/*
 * Models a stored value as a case tag plus untyped content, with nested types for timestamps, geo
 * points, arrays and maps. Each typed getter only casts the content, so the case decides which
 * getter is valid.
 */
package types

/** A stored value: exactly one case is set, and [content] holds it. */
class Value(private val case: ValueTypeCase, private val content: Any?) {
    class Ts(private val seconds: Long, private val nanos: Int) {
        fun getSeconds() = seconds
        fun getNanos() = nanos
    }

    class LatLng(private val latitude: Double, private val longitude: Double) {
        fun getLatitude() = latitude
        fun getLongitude() = longitude
    }

    class ArrayValue(private val values: List<Value>) {
        fun getValuesCount() = values.size
        fun getValuesList(): List<Value> = values
    }

    class MapValue(private val fields: Map<String, Value>) {
        fun getFieldsMap(): Map<String, Value> = fields
    }

    /**
     * Check the case before calling a getter: a getter that does not match the content throws
     * ClassCastException.
     */
    fun getValueTypeCase() = case
    fun getBooleanValue() = content as Boolean
    /**
     * Integers are stored as Long, so content boxed as an Int fails this cast.
     */
    fun getIntegerValue() = content as Long
    fun getDoubleValue() = content as Double
    fun getStringValue() = content as String
    /**
     * Uses the same String cast as getStringValue, so only the case tells a reference from a plain
     * string.
     */
    fun getReferenceValue() = content as String
    fun getTimestampValue() = content as Ts
    fun getBytesValue() = content as ByteArray
    fun getGeoPointValue() = content as LatLng
    fun getArrayValue() = content as ArrayValue
    fun getMapValue() = content as MapValue
}
