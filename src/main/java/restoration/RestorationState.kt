/*
 * Tracks the restoration data and a reply left waiting for it. Flags record whether the data was
 * requested and whether it arrived. provideData stores the data and answers any waiting reply with
 * the packaged map.
 */
package restoration

import bridge.ChannelReply

class RestorationState(var awaitData: Boolean) {
    var data: ByteArray? = null
    var dataRequested = false
    var dataProvided = false
    var pendingReply: ChannelReply? = null

    // The engine's data arrived: a parked "get" is answered with it.
    fun provideData(data: ByteArray?) {
        this.data = data
        dataProvided = true
        pendingReply?.success(packageData(data))
        // Cleared after answering, so a later provideData never replies to the same caller twice.
        pendingReply = null
    }

    companion object {
        /**
         * The map is always marked enabled, and data may be null: provideData(null) answers
         * {enabled=true, data=null}.
         */
        @JvmStatic
        fun packageData(data: ByteArray?): Map<String, Any?> = mapOf("enabled" to true, "data" to data)
    }
}
