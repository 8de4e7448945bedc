/*
 * A single registry of shared components keyed by class, built eagerly with a detector factory.
 */
package components

import facedetection.DetectorFactory

/** The program's shared components, keyed by class. */
class Registrar private constructor() {
    private val components = HashMap<Class<*>, Any>()

    /**
     * Null for a class with no registered component.
     */
    fun get(type: Class<*>): Any? = components[type]

    companion object {
        private val instance = Registrar().apply { components[DetectorFactory::class.java] = DetectorFactory() }

        @JvmStatic
        fun getInstance() = instance
    }
}
