/*
 * Supplies the default configuration snapshot.
 */
package camera

import cameracore.ConfigSnapshot

interface Supplier {
    fun resolveDefault(): ConfigSnapshot
}
