// Stand-in for the crypto library's engine factories.
package crypto

import java.security.GeneralSecurityException
import java.security.Provider

interface ProviderPolicy {
    @Throws(GeneralSecurityException::class)
    fun getInstance(algorithm: String): Any
}

fun interface JceFactory {
    fun getInstance(algorithm: String, provider: Provider): Any
}
