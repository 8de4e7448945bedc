/*
 * Finds a provider for a name and may throw GeneralSecurityException.
 */
package crypto

import java.security.GeneralSecurityException

interface ProviderFactory {
    @Throws(GeneralSecurityException::class)
    fun findGoodProvider(s: String?): Any
}
