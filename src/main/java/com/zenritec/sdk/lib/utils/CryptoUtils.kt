package com.zenritec.sdk.lib.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB, PKCS5 padding) between text and its Base64 cipher text, the key being the first 16 bytes
 * of the key text (UTF-8, zero-padded). Used on values the backend sends encrypted, and on the
 * device values the SDK reports in encrypted form.
 */
object CryptoUtils {

    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    private fun keySpec(key: String): SecretKeySpec =
        SecretKeySpec(key.toByteArray(Charsets.UTF_8).copyOf(16), "AES")

    @JvmStatic
    fun encrypt(text: String, key: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /**
     * The plain text of a Base64 cipher text; "" when it does not decrypt with that key.
     */
    fun decrypt(text: String?, key: String): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key))
            String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            LogUtils.error("CryptoUtils", "decrypt failed: $e")
            ""
        }
    }
}
