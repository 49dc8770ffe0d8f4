package app.download

import com.zenritec.sdk.lib.utils.LogUtils
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches a file's bytes by URL. Blocks, so it runs off the main thread.
 */
object Downloader {

    private val client by lazy { OkHttpClient() }

    /**
     * The body of a successful answer, or null when the fetch fails.
     */
    @JvmStatic
    fun download(url: String): ByteArray? {
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) response.body?.bytes() else null
            }
        } catch (e: Exception) {
            LogUtils.e("Downloader", "$url: $e")
            null
        }
    }
}
