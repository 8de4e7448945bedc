/*
 * Groups aspect-ratio and resolution strategies with an optional filter into one resolution
 * selector.
 */
package U

/** Aspect-ratio strategy; [DEFAULT] is the default one. */
class AspectRatioStrategy {
    companion object {
        /**
         * A static field for Java callers; every caller shares this one instance.
         */
        @JvmField
        val DEFAULT = AspectRatioStrategy()
    }
}

class ResolutionStrategy

class ResolutionSelector(val aspectRatioStrategy: AspectRatioStrategy, val resolutionStrategy: ResolutionStrategy?, val resolutionFilter: z8.ResolutionFilter?)
