/*
 * Fetches a URL synchronously with the OkHttp client from ApiClient, sends the device user agent,
 * and returns the whole response body as bytes, or null.
 */
package app.network

import app.network2.ApiClient
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import okhttp3.Request

/**
 * HTTP请求工具类
 * 提供基础的HTTP请求功能
 */
object HttpFetcher {
    /**
     * 获取URL的字节数据
     * @param url 请求的URL
     * @return 响应的字节数据，如果失败返回null
     */
    fun fetchBytes(url: String): ByteArray? {
        val request: Request = Request.Builder().url(url)
            .header("User-Agent", DeviceUtils2.getUserAgent())
            .build()

        var res: ByteArray? = null
        try {
            // execute() blocks the calling thread. use closes the response on every path, and any
            // exception, including network errors, is logged and swallowed here.
            ApiClient.instance.okHttpClient().newCall(request).execute().use { response ->
                LogUtils.e("onResponse result: $url${response.code}")
                if (response.isSuccessful) {
                    res = response.body!!.bytes()
                }
            }
        } catch (e: Exception) {
            LogUtils.e("httptask execute:$url $e")
        }
        // Stays null unless the call succeeds and response.isSuccessful is true.
        return res
    }
}
