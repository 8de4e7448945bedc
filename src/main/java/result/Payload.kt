package result

/** A name with its annotations keyed by annotation class. */
class Payload(@JvmField val properties: Map<Any?, Any?>, @JvmField val name: String?)
