// Stand-in for the camera library's ExtraSupportedSurfaceCombinationsQuirk: marks devices with extra surface combinations.
package androidx.camera.camera2.internal.compat.quirk

class ExtraSupportedSurfaceCombinationsQuirk
