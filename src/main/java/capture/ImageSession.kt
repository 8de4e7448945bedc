/*
 * An empty type with no state.
 */
package capture

class ImageSession
