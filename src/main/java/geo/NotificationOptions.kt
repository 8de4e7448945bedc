/*
 * Mutable, untyped holder of a notification's display settings and ongoing flag.
 */
package geo

class NotificationOptions(
    @JvmField var icon: Any?,
    @JvmField var title: Any?,
    @JvmField var text: Any?,
    @JvmField var ongoing: Boolean,
    @JvmField var color: Any?
)
