/*
 * Builds each MediaAdapter from false and the track type of the config format's sample MIME type.
 */
package media

import codec.MediaAdapter
import codec.MediaAdapterFactory
import common.MimeLookup
import decoder.AdapterConfig

class SyncAdapterFactory : MediaAdapterFactory {
    override fun createAdapter(config: AdapterConfig) = MediaAdapter(false, MimeLookup.trackTypeOf(config.format.sampleMimeType))
}
