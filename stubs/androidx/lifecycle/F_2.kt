// Stand-in for the lifecycle library's MutableLiveData: a value that reaches its observers on the main thread.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper

open class F_2<T> {
    fun interface Obs<T> {
        fun onChanged(value: T)
    }

    private val observers = LinkedHashSet<Obs<T>>()
    private var set = false

    /** The current value; null until one is set. */
    var value: T? = null
        private set

    /** Sets [value] at once on the main thread, else posts it there. */
    fun i(value: T) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { i(value) }
            return
        }
        this.value = value
        set = true
        observers.toList().forEach { it.onChanged(value) }
    }

    @Suppress("UNCHECKED_CAST")
    fun observeForever(observer: Obs<T>) {
        if (observers.add(observer) && set) observer.onChanged(value as T)
    }

    fun removeObserver(observer: Obs<T>) {
        observers.remove(observer)
    }
}
