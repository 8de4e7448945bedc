/*
 * Gives the view model stored under a key, creating and storing a new one when the store has no
 * model of the requested class.
 */
package app.bridge2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore

/** Gives the model stored under a key in [store], creating it with [factory] when missing. */
class ModelProvider(private val store: ViewModelStore, private val factory: () -> ViewModel) {
    fun get(modelClass: Class<*>, key: String): Any {
        val stored = store.get(key)
        // A stored model of a different class does not match, and it is replaced below by
        // store.put.
        if (modelClass.isInstance(stored)) return stored!!
        return factory().also { store.put(key, it) }
    }
}
