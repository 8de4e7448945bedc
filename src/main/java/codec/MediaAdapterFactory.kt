/*
 * Creates a media adapter from a track's config and may throw IOException.
 */
package codec

import decoder.AdapterConfig
import java.io.IOException

interface MediaAdapterFactory {
    @Throws(IOException::class)
    fun createAdapter(config: AdapterConfig): MediaAdapter
}
