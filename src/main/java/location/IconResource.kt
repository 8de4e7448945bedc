package location

/** A resource by [name] and [type], e.g. "drawable". */
class IconResource(@JvmField val name: String, @JvmField val type: String)
