package com.zenritec.sdk.lib.utils

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Copies files out of the APK's assets.
 */
object AssetCopyUtils {

    /**
     * Copies the asset file or folder (with everything under it) to dstPath; false when a copy
     * fails.
     */
    @JvmStatic
    fun copyAssets(context: Context, assetPath: String, dstPath: String): Boolean {
        return try {
            copy(context, assetPath, File(dstPath))
            true
        } catch (e: IOException) {
            LogUtils.error("AssetCopyUtils", "copy $assetPath failed: $e")
            false
        }
    }

    private fun copy(context: Context, assetPath: String, dst: File) {
        val children = context.assets.list(assetPath)
        if (children.isNullOrEmpty()) {
            dst.parentFile?.mkdirs()
            context.assets.open(assetPath).use { input ->
                dst.outputStream().use { output -> input.copyTo(output) }
            }
        } else {
            dst.mkdirs()
            for (child in children) {
                copy(context, "$assetPath/$child", File(dst, child))
            }
        }
    }
}
