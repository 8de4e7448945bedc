/*
 * A mutable camera configuration. Each option keeps one value per priority, and a read returns the
 * value of the strongest priority set.
 */
package cameracore

import interop.Option
import java.util.TreeMap

// A mutable camera configuration: each option keeps one value per priority.
class Builder {
    /**
     * The TreeMap orders priorities by enum declaration order, so its first entry is the
     * strongest.
     */
    private val options = HashMap<Option, TreeMap<CaptureCallback, Any?>>()

    fun insertOption(option: Option, priority: CaptureCallback, value: Any?) {
        // Setting a priority twice keeps only the last value. With OPTIONAL=1 then REQUIRED=2, a
        // read gives 2.
        options.getOrPut(option) { TreeMap() }[priority] = value
    }

    // The value of the strongest priority set for option.
    fun retrieveOption(option: Option): Any? = options[option]?.firstEntry()?.value

    companion object {
        @JvmStatic
        fun create() = Builder()
    }
}
