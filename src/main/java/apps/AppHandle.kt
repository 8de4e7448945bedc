/*
 * A named app instance whose creation, lookup and deletion all go through the shared registry map
 * under its lock.
 */
package apps

import app.tasks.AppRegistry

/** A named app instance registered in [AppRegistry.instances]. */
class AppHandle private constructor(@JvmField val name: String) {
    @JvmField var deleted = false

    fun delete() {
        // Uses the same lock as initialize and getInstance, so a deletion cannot interleave with
        // them.
        synchronized(AppRegistry.instances) {
            // A second delete throws IllegalStateException and leaves the registry as it is.
            check(!deleted) { "$name already deleted" }
            deleted = true
            AppRegistry.instances.remove(name)
        }
    }

    companion object {
        @JvmStatic fun initialize(name: String) = synchronized(AppRegistry.instances) {
            // Initializing a name that is already taken replaces the handle registered under it.
            AppHandle(name).also { AppRegistry.instances[name] = it }
        }

        @JvmStatic fun getInstance(name: String) = synchronized(AppRegistry.instances) {
            // An unknown or deleted name throws IllegalStateException.
            AppRegistry.instances[name] ?: throw IllegalStateException("No app $name")
        }
    }
}
