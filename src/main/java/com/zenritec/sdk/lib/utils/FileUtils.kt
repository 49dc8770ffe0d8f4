package com.zenritec.sdk.lib.utils

import android.graphics.BitmapFactory
import android.util.Base64
import java.io.File
import java.io.IOException

/**
 * The SDK's downloaded files: kept under getRootDir(), named by the caller (a plain name is taken
 * under the root, an absolute path as it is); plus small file helpers (size, Base64, text).
 */
object FileUtils {

    internal const val ROOT = "ih_sdk_files"

    /**
     * The folder the SDK keeps its downloads in, inside the app's files folder.
     */
    fun getRootDir(): File {
        val dir = File(AppUtils.getApp().filesDir, ROOT)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    private fun resolve(name: String): File = if (name.startsWith(File.separator)) File(name) else File(getRootDir(), name)

    /**
     * The absolute path of the stored file of that name, or null when there is none.
     */
    fun getExistingPath(name: String?): String? {
        if (name.isNullOrEmpty()) {
            return null
        }
        val file = resolve(name)
        return if (file.isFile) file.absolutePath else null
    }

    /**
     * Stores the bytes under that name and returns the file's absolute path; null without a name or
     * bytes, or when writing fails.
     */
    fun save(name: String?, bytes: ByteArray?): String? {
        if (name.isNullOrEmpty() || bytes == null || bytes.isEmpty()) {
            return null
        }
        return write(resolve(name), bytes)
    }

    /**
     * Like save, but only bytes that decode as an image are stored.
     */
    @JvmStatic
    fun saveImage(name: String?, bytes: ByteArray?): String? {
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null
        }
        return save(name, bytes)
    }

    /**
     * Stores the bytes as dir/name and returns the file's absolute path, or null.
     */
    fun saveFile(dir: String, name: String, bytes: ByteArray?): String? {
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        return write(File(dir, name), bytes)
    }

    private fun write(file: File, bytes: ByteArray): String? {
        return try {
            file.parentFile?.mkdirs()
            file.writeBytes(bytes)
            file.absolutePath
        } catch (e: IOException) {
            LogUtils.error("FileUtils", "write ${file.path} failed: $e")
            null
        }
    }

    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /**
     * The file's size in the unit given: 1 bytes, 2 KB, 3 MB, 4 GB; 0 when there is no such file.
     */
    fun getFileSize(path: String, unit: Int): Double {
        val bytes = File(path).length().toDouble()
        return when (unit) {
            2 -> bytes / 1024
            3 -> bytes / (1024 * 1024)
            4 -> bytes / (1024 * 1024 * 1024)
            else -> bytes
        }
    }

    /**
     * The file's content in Base64 without line breaks; "" when it can't be read.
     */
    fun toBase64(path: String): String {
        return try {
            Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
        } catch (e: IOException) {
            ""
        }
    }

    /**
     * Writes the text (UTF-8) to the file at path, replacing it.
     */
    fun writeString(text: String?, path: String) {
        try {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.writeText(text ?: "")
        } catch (e: IOException) {
            LogUtils.error("FileUtils", "write $path failed: $e")
        }
    }
}
