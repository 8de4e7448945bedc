/*
 * Holds a timestamp's nanos and seconds parts, compared by value.
 */
package firebase

data class TimestampValue(val nanos: Int, val seconds: Long)
