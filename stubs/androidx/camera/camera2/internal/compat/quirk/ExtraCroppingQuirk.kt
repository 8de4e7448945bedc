// Stand-in for the camera library's ExtraCroppingQuirk: marks devices whose camera crops extra streams.
package androidx.camera.camera2.internal.compat.quirk

class ExtraCroppingQuirk
