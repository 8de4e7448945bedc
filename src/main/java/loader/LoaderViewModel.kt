/*
 * Keeps loaders in parallel int-key and value arrays of starting capacity 10 inside a ViewModel;
 * FACTORY makes a new, empty one on each call.
 */
package loader

import androidx.lifecycle.ViewModel

/** Holds the loaders of one loader manager, by id. */
class LoaderViewModel : ViewModel() {
    /** Slots below [size] are valid; values are LoaderInfo. */
    class Loaders {
        @JvmField var size = 0
        @JvmField var keys = IntArray(10)
        @JvmField var values = arrayOfNulls<Any>(10)
    }

    @JvmField
    val loaders = Loaders()

    companion object {
        @JvmField
        val FACTORY: () -> ViewModel = { LoaderViewModel() }
    }
}
