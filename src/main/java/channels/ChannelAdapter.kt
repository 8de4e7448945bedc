/*
 * Notified when a channel closes.
 */
package channels

interface ChannelAdapter {
    fun onClosed()
}
