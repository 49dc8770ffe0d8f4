package com.zenritec.sdk.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.net.URL

/**
 * Turns resource URLs into cache keys, file names and storage paths under FileUtils.getRootDir(),
 * decodes scheme URLs, and loads a bitmap from a URL or file.
 */
object UrlUtils {

    private val FOLDERS = arrayOf("image", "svga", "file")

    /**
     * Makes the download folders that getImagePath, getSvgaPath and getFilePath point into.
     */
    @JvmStatic
    fun init(context: Context) {
        val root = File(context.applicationContext.filesDir, FileUtils.ROOT)
        for (folder in FOLDERS) {
            File(root, folder).mkdirs()
        }
    }

    /**
     * The cache key of a URL: the MD5 of it in hex.
     */
    fun toKey(url: String): String = HashUtils.md5(url)

    /**
     * The last path segment of the URL, or its key when it has none; "" for no URL.
     */
    fun getFileName(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        val segment = Uri.parse(url).lastPathSegment
        return if (segment.isNullOrEmpty()) toKey(url) else segment
    }

    fun getImagePath(url: String): String = pathIn("image", url)

    fun getSvgaPath(url: String): String = pathIn("svga", url)

    fun getFilePath(url: String): String = pathIn("file", url)

    /**
     * folder/key plus the URL's own extension, so players can tell the type from the name.
     */
    private fun pathIn(folder: String, url: String): String {
        val segment = Uri.parse(url).lastPathSegment ?: ""
        val dot = segment.lastIndexOf('.')
        val extension = if (dot >= 0) segment.substring(dot) else ""
        return File(File(FileUtils.getRootDir(), folder), toKey(url) + extension).absolutePath
    }

    /**
     * The URL with its %-escapes decoded; "" for none.
     */
    @JvmStatic
    fun format(url: String?): String = if (url == null) "" else Uri.decode(url)

    /**
     * The image at an http(s) URL or a file path; null when it can't be loaded. Call it off the main
     * thread for a URL.
     */
    fun loadBitmap(url: String): Bitmap? {
        if (url.isEmpty()) {
            return null
        }
        return try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } else {
                BitmapFactory.decodeFile(Uri.parse(url).path ?: url)
            }
        } catch (e: Exception) {
            LogUtils.error("UrlUtils", "load $url failed: $e")
            null
        }
    }
}
