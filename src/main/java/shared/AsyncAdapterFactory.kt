/*
 * Creates a media adapter for its fixed track type with the first flag set to true; it ignores the
 * configuration it is passed.
 */
package shared

import codec.MediaAdapter
import codec.MediaAdapterFactory
import decoder.AdapterConfig

class AsyncAdapterFactory(private val trackType: Int) : MediaAdapterFactory {
    override fun createAdapter(config: AdapterConfig) = MediaAdapter(true, trackType)
}
