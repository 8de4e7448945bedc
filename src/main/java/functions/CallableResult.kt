/*
 * Holds one untyped, possibly null data value.
 */
package functions

class CallableResult(val data: Any?)
