/*
 * Holds a mutable, untyped processor reference that callers may replace or clear.
 */
package surface

class ProcessorHolder(@JvmField var processor: Any?)
