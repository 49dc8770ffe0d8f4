/*
 * Holds web cache settings built through Builder, which fills an unset cache directory or cache
 * size with defaults when build is called with a Context.
 */
package webcache

import android.content.Context
import java.io.File

class WebCacheConfig(
    val context: Context,
    val cacheFile: File,
    val cacheSize: Long
) {
    data class Builder(var cacheFile: File? = null, var cacheSize: Long? = null) {
        fun withCacheFile(cacheFile: File): Builder {
            this.cacheFile = cacheFile
            return this
        }

        fun withCacheSize(cacheSize: Long): Builder {
            this.cacheSize = cacheSize
            return this
        }

        fun build(context: Context): WebCacheConfig {
            // 如果没有指定缓存目录 则使用默认目录
            if (cacheFile == null) {
                cacheFile = File(context.externalCacheDir, "ih_sdk_web_view_cache")
            }
            // 如果没有指定缓存容量 则使用默认容量
            if (cacheSize == null) {
                // 1000 * 1024 * 1024 = 1,048,576,000 bytes (1000 MiB). The product fits in Int
                // before toLong.
                cacheSize = (1000 * 1024 * 1024).toLong()
            }
            // Both values are non-null here because the two checks above fill any that were
            // missing.
            return WebCacheConfig(context, cacheFile!!, cacheSize!!)
        }
    }
}
