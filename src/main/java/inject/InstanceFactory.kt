package inject

/** A factory that always gives the same [instance]. */
class InstanceFactory(@JvmField val instance: Any?) : Factory<Any?> {
    override fun get() = instance
}
