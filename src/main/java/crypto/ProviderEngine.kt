package crypto

import java.security.MessageDigest
import java.security.Provider
import javax.crypto.Cipher
import javax.crypto.Mac

// A kind of JCA engine, giving its instance of an algorithm from one provider.
enum class ProviderEngine {
    CIPHER {
        override fun getInstance(algorithm: String?, provider: Provider): Any = Cipher.getInstance(algorithm, provider)
    },
    MAC {
        override fun getInstance(algorithm: String?, provider: Provider): Any = Mac.getInstance(algorithm, provider)
    },
    MESSAGE_DIGEST {
        override fun getInstance(algorithm: String?, provider: Provider): Any = MessageDigest.getInstance(algorithm, provider)
    };

    abstract fun getInstance(algorithm: String?, provider: Provider): Any
}
