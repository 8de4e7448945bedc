package K8

/** Strong reference to the instance with [identifier]. */
class StrongReference(val identifier: Long)
