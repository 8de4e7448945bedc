/*
 * Mutable builder: callers set fields and flags, then build copies them onto a
 * Notification.Builder for channelId.
 */
package notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

/** Collects a notification's parts; [build] makes the Notification. */
class NotificationBuilder(private val context: Context, private val channelId: String) {
    @JvmField var priority = 0
    @JvmField var title: CharSequence? = null
    @JvmField var text: CharSequence? = null
    @JvmField var contentIntent: PendingIntent? = null
    @JvmField var color = 0

    /** Holds the icon and flags. */
    @JvmField val notification = Notification()

    fun setFlag(mask: Int, on: Boolean) {
        // Flags 0b10 with setFlag(0b01, true) give 0b11; then setFlag(0b10, false) gives 0b01.
        notification.flags = if (on) notification.flags or mask else notification.flags and mask.inv()
    }

    /**
     * The icon comes from notification.icon, and the stored flags are ORed onto the built ones,
     * never clearing any.
     */
    fun build(): Notification = Notification.Builder(context, channelId)
        .setSmallIcon(notification.icon)
        .setContentTitle(title)
        .setContentText(text)
        .setContentIntent(contentIntent)
        .setColor(color)
        .setPriority(priority)
        .build().apply { flags = flags or notification.flags }

    companion object {
        /**
         * Keeps the first 5120 chars; null and shorter text come back unchanged.
         */
        @JvmStatic
        fun limitLength(s: CharSequence?): CharSequence? = if (s != null && s.length > 5120) s.subSequence(0, 5120) else s
    }
}
