/*
 * Holds the app handles by name, and AppHandle locks on this same map.
 */
package app.tasks

import apps.AppHandle

/** Live named app instances. */
object AppRegistry {
    @JvmField val instances = HashMap<String, AppHandle>()
}
