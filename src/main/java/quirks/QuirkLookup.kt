/*
 * Builds the device's quirk set once, on first access, from the build properties. A brand of
 * "samsung", matched ignoring case, adds the extra-cropping quirk. A model starting with "Pixel"
 * adds the extra surface-combination quirk.
 */
package quirks

import android.os.Build
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk

object QuirkLookup {
    // Loaded once from the device's brand and model.
    @JvmStatic
    val quirks: Quirks by lazy {
        // listOfNotNull drops the nulls, so a device matching neither check gets an empty Quirks
        // whose lookups all return null.
        Quirks(listOfNotNull(
                if (Build.BRAND.equals("samsung", true)) ExtraCroppingQuirk() else null,
                if (Build.MODEL.startsWith("Pixel")) ExtraSupportedSurfaceCombinationsQuirk() else null))
    }
}
