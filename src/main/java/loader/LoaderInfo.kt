/*
 * Groups a loader's mutable flags and task slots with an optional Callbacks holding a
 * deliveredData flag, plus the latest data and an active count; currentValue returns data as last
 * set.
 */
package loader

/** One loader of a loader manager with its observer and data. */
class LoaderInfo(@JvmField val loader: Loader, val observer: Callbacks?) {
    class Loader(
        @JvmField var listener: Any? = null,
        @JvmField var started: Boolean = false,
        @JvmField var contentChanged: Boolean = false,
        @JvmField var abandoned: Boolean = false,
        @JvmField var reset: Boolean = false,
        @JvmField var task: Any? = null,
        @JvmField var cancellingTask: Any? = null
    )

    class Callbacks(@JvmField var deliveredData: Boolean)

    @JvmField var data: Any? = null
    @JvmField var activeCount = 0

    fun currentValue() = data
}
