/*
 * Callback with a single no-argument run method.
 */
package local

interface ChannelListener {
    fun run()
}
