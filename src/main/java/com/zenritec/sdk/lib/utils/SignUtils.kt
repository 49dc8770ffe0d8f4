package com.zenritec.sdk.lib.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a server's signature over a text: SHA256withRSA with an RSA public key given in Base64
 * (X.509, bare or PEM-framed), the signature in Base64.
 */
object SignUtils {
    /** The BEGIN/END lines of a PEM key and any line breaks, around its Base64 body. */
    private val PEM_FRAME = Regex("-----[A-Z ]+-----|\\s")

    /**
     * False when the signature is missing, malformed or does not match.
     */
    fun verify(data: String, sign: String?, publicKey: String): Boolean {
        if (sign.isNullOrEmpty()) {
            return false
        }
        return try {
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey.replace(PEM_FRAME, ""), Base64.DEFAULT)))
            val verifier = Signature.getInstance("SHA256withRSA")
            verifier.initVerify(key)
            verifier.update(data.toByteArray(Charsets.UTF_8))
            verifier.verify(Base64.decode(sign, Base64.DEFAULT))
        } catch (e: Exception) {
            LogUtils.error("SignUtils", "verify failed: $e")
            false
        }
    }
}
