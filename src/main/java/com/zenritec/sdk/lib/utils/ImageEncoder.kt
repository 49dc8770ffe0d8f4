package com.zenritec.sdk.lib.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Turns an image into a data URL ("data:image/png;base64,...") a web page can show.
 */
object ImageEncoder {

    /**
     * The image file at path as a data URL of its own type; null when it is missing or no image.
     */
    fun encodeFile(path: String): String? {
        return try {
            val bytes = File(path).readBytes()
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            val mime = options.outMimeType ?: return null
            "data:$mime;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The bitmap as a PNG data URL; null when it can't be compressed.
     */
    fun encodeBitmap(bitmap: Bitmap): String? {
        val out = ByteArrayOutputStream()
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null
        }
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
