/*
 * Copies an image, given as bytes, a bitmap or a file, into a new file in the ih_sdk_images folder
 * under the app's cache. Each load method first checks its input and calls onLoadFailed when it is
 * missing. Otherwise it writes through newFile and reports through LoadCallback on the calling
 * thread. Any exception while writing or reporting goes to onLoadFailed as its text.
 */
package com.zenritec.sdk.lib.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Brings an image given as bytes, a bitmap or a file into a file in the app's cache, for handing to
 * other apps (e.g. sharing); the callback gets the file or the reason it failed.
 */
object ImageLoader {

    /**
     * onLoadFailed gets either a short reason or the exception's toString().
     */
    interface LoadCallback {
        fun onLoaded(file: File)
        fun onLoadFailed(message: String)
    }

    private fun newFile(context: Context): File {
        // The folder is made on each call, so a cleared cache does not stop the write.
        val dir = File(context.cacheDir, "ih_sdk_images")
        dir.mkdirs()
        return File(dir, "image_${System.currentTimeMillis()}.png")
    }

    fun loadBytes(context: Context, bytes: ByteArray?, callback: LoadCallback) {
        if (bytes == null || bytes.isEmpty()) {
            callback.onLoadFailed("no image bytes")
            return
        }
        try {
            val file = newFile(context)
            // The bytes are stored as given, whatever their image format, under the .png name.
            file.writeBytes(bytes)
            callback.onLoaded(file)
        } catch (e: Exception) {
            callback.onLoadFailed(e.toString())
        }
    }

    fun loadBitmap(context: Context, bitmap: Bitmap?, callback: LoadCallback) {
        if (bitmap == null) {
            callback.onLoadFailed("no bitmap")
            return
        }
        try {
            val file = newFile(context)
            // use closes the stream whether or not compress succeeds; quality 100 has no effect
            // for lossless PNG.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            callback.onLoaded(file)
        } catch (e: Exception) {
            callback.onLoadFailed(e.toString())
        }
    }

    fun loadFile(context: Context, file: File, callback: LoadCallback) {
        if (file.isFile) {
            try {
                val copy = newFile(context)
                // The caller's file stays where it is; only the copy in the cache is handed to
                // onLoaded.
                file.copyTo(copy, overwrite = true)
                callback.onLoaded(copy)
            } catch (e: Exception) {
                callback.onLoadFailed(e.toString())
            }
        } else {
            callback.onLoadFailed("no such file: ${file.path}")
        }
    }
}
