/*
 * Turns text or a file into a hex digest. SHA-256 and file MD5 are computed here and share hex(),
 * while text MD5 comes from RequestSigner.
 */
package com.zenritec.sdk.lib.utils

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import sign.RequestSigner

/**
 * Digests as lowercase hex.
 */
object HashUtils {

    @JvmStatic
    fun md5(text: String): String = RequestSigner.md5Hex(text)

    /**
     * SHA-256 of the text.
     */
    @JvmStatic
    fun hash(text: String): String = hex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))

    /**
     * MD5 of the file's content; null when it can't be read.
     */
    @JvmStatic
    fun fileHash(file: File): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                // Reads 8 KB at a time, so a large file never has to fit in memory; read returns
                // -1 at the end.
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    digest.update(buffer, 0, n)
                }
            }
            hex(digest.digest())
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Two hex digits per byte, so byte 10 gives "0a" and a 16-byte MD5 gives 32 characters.
     */
    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
