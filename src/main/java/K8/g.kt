package K8

/** Strong reference to instance [b]. */
class g(val b: Long)
