/*
 * Creates an asynchronous codec adapter from a configuration and may throw IOException.
 */
package codec

import common.AsyncCodecAdapter
import params.Configuration
import java.io.IOException

interface AdapterFactory {
    @Throws(IOException::class)
    fun createAdapter(configuration: Configuration): AsyncCodecAdapter
}
