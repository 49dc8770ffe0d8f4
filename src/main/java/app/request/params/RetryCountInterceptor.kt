/*
 * Sends a request again until it gets a successful response, at most retryCount + 1 times. The
 * count comes from the ApiClient extra for that request, which is only available once onResponse
 * has supplied the client. With no client or a negative count, the request is sent once.
 */
package app.request.params

import com.zenritec.sdk.lib.utils.LogUtils
import app.network2.ApiClient
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class RetryCountInterceptor : Interceptor, ResponseListener {

    var client: ApiClient? = null

    override fun onResponse(client: ApiClient) {
        this.client = client
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.toUri().let { "${it.scheme}://${it.host}${it.path}" }
        var retryCount = client?.getExtra(chain.request())?.retryCount ?: 0
        if (retryCount < 0) retryCount = 0

        LogUtils.debug("OkHttp", "ZenriTecRetryCountInterceptor url:$url, total retryCount:$retryCount")
        var response: Response? = null
        // With retryCount 2 the loop can call the server three times, as the count goes 2, 1, 0.
        while (retryCount >= 0) {
            try {
                // Closes the previous failed response before the next attempt; response is null on
                // the first pass.
                response?.close()
            } catch (e: Exception) {
                LogUtils.error(e.message);
            }
            response = chain.proceed(chain.request())
            if (response.isSuccessful)
                return response
            retryCount--
            LogUtils.debug("OkHttp", "ZenriTecRetryCountInterceptor url:$url, last retryCount:$retryCount")
        }
        // Cannot be null, because the loop always runs at least once; this is the last
        // unsuccessful response.
        return response!!
    }
}
