package download

import app.network2.ApiClient
import com.zenritec.sdk.lib.utils.LogUtils
import okhttp3.Request

/**
 * Blocking download of a file's bytes over the SDK's HTTP client; call it off the main thread.
 */
object FileDownloader {
    @JvmStatic
    fun downloadBytes(url: String?): ByteArray? {
        if (url.isNullOrEmpty()) return null
        return try {
            val request = Request.Builder().url(url).build()
            ApiClient.getInstance().getOkHttpClient().newCall(request).execute().use { response ->
                if (response.isSuccessful) response.body?.bytes() else null
            }
        } catch (e: Exception) {
            LogUtils.warn("FileDownloader", "$url: $e")
            null
        }
    }
}
