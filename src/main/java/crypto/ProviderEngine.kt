/*
 * A JCA engine kind that gets an algorithm instance from one specific provider.
 */
package crypto

import java.security.MessageDigest
import java.security.Provider

// A kind of JCA engine, giving its instance of an algorithm from one provider.
fun interface ProviderEngine {
    fun getInstance(algorithm: String?, provider: Provider): Any

    companion object {
        @JvmField
        val MESSAGE_DIGEST = ProviderEngine { algorithm, provider -> MessageDigest.getInstance(algorithm, provider) }
    }
}
