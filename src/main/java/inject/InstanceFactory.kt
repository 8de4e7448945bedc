package inject

/** Holds the fixed [instance] it gives. */
class InstanceFactory(@JvmField val instance: Any?)
