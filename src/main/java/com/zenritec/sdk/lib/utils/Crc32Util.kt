/*
 * Computes the CRC-32 of a string's UTF-8 bytes as eight zero-padded lowercase hex digits.
 */
package com.zenritec.sdk.lib.utils

import java.util.zip.CRC32

object Crc32Util {

    fun computeCrc32Hex(data: String): String {
        val crc = CRC32()
        crc.update(data.toByteArray(Charsets.UTF_8))
        return "%08x".format(crc.value)
    }

}
