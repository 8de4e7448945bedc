/*
 * Posts through the system NotificationManager; posting again with the same tag and id replaces
 * the earlier notification.
 */
package notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

class NotifierCompat(private val context: Context) {
    fun notify(tag: String?, id: Int, notification: Notification) {
        context.getSystemService(NotificationManager::class.java)!!.notify(tag, id, notification)
    }
}
