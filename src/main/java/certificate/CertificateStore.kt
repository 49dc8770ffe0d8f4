package certificate

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * The extra server certificates the host app trusts (AccountHelper.Builder.setCertificates /
 * setCertificateStrings), parsed as X.509, for the SDK's HTTP clients to add to their trust set.
 * Each call replaces the certificates given before; one that does not parse is skipped.
 */
object CertificateStore {

    @Volatile
    var certificates: List<X509Certificate> = emptyList()
        private set

    fun setCertificates(streams: Array<InputStream>?) {
        val factory = CertificateFactory.getInstance("X.509")
        certificates = streams.orEmpty().mapNotNull { stream ->
            try {
                stream.use { factory.generateCertificates(it).filterIsInstance<X509Certificate>() }
            } catch (e: Exception) {
                null
            }
        }.flatten()
    }

    /**
     * PEM texts ("-----BEGIN CERTIFICATE-----...").
     */
    fun setCertificateStrings(pems: Array<String>?) {
        setCertificates(pems.orEmpty().map { ByteArrayInputStream(it.toByteArray(Charsets.US_ASCII)) as InputStream }.toTypedArray())
    }
}
