/*
 * Installs a service worker client on Android N and later. It intercepts requests whose URL
 * contains "serviceWork.js" and downloads them itself through the app's OkHttp client. fetchStream
 * does the blocking download and returns the body stream, or null. The interceptor wraps a
 * returned stream as a JavaScript resource and otherwise falls back to the default handling.
 */
package app.webkit

import android.os.Build
import android.text.TextUtils
import android.webkit.ServiceWorkerClient
import android.webkit.ServiceWorkerController
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.network2.ApiClient
import java.io.InputStream
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

object ServiceWorkerHelper {
    /**
     * 设置 ServiceWorker 请求拦截
     */
    fun registerServiceWorker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val serviceWorkerController =
                    ServiceWorkerController.getInstance()
                serviceWorkerController.setServiceWorkerClient(ServiceWorkerInterceptor())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun fetchStream(url: String): InputStream? {
        val request: Request = Request.Builder()
            .url(url)
            .build()
        val call: Call = ApiClient.instance.getOkHttpClient().newCall(request)
        try {
            // execute blocks the calling thread. On success the response stays open because its
            // body stream goes to the caller. A failed status closes it here, and any exception
            // makes the method return null.
            val response: Response = call.execute()
            if (response.isSuccessful && response.body != null) {
                return response.body!!.byteStream()
            }
            response.close()
        } catch (e: Exception) {
            // 忽略
        }
        return null
    }

    class ServiceWorkerInterceptor : ServiceWorkerClient() {
        override fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
            // This is a plain substring test on the whole URL, so any path or query containing the
            // name also matches.
            if (!TextUtils.isEmpty(request.url?.toString()) && request.url.toString()
                    .contains("serviceWork.js")
            ) {
                // 自行下载 serviceWork.js 兜底
                val inputStream: InputStream? =
                    ServiceWorkerHelper.fetchStream(request.url.toString())
                return if (null != inputStream) {
                    // The type is fixed as text/javascript in utf-8, whatever headers the server
                    // sent.
                    WebResourceResponse("text/javascript", "utf-8", inputStream)
                } else {
                    super.shouldInterceptRequest(request)
                }
            }
            return super.shouldInterceptRequest(request)
        }
    }
}
