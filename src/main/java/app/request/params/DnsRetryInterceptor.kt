/*
 * Retries an OkHttp request once after an unsuccessful response or an exception, provided
 * shouldRetry allows it. Before the retry, performRetry evicts the idle connections of the
 * ApiClient given through onResponse. Its callback then marks the retry as needed and logs the URL
 * to DnsFailureLogger.
 */
package app.request.params

import android.annotation.SuppressLint
import app.network2.ApiClient
import callback.BooleanCallback
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import com.zenritec.sdk.lib.network.dns.DnsFailureLogger
import com.zenritec.sdk.lib.utils.LogUtils
import io.reactivex.functions.Consumer
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import sign.SignSwitch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 失败重新请求拦截器.
 */
class DnsRetryInterceptor : Interceptor, ResponseListener {

    /**
     * This is set only by onResponse. While it is null nothing is evicted, and shouldRetry treats
     * the missing extra bean as permitting a retry.
     */
    private var client: ApiClient? = null

    override fun onResponse(client: ApiClient) {
        this.client = client
    }

    /**
     * 执行 Retry 请求
     * @param callbackTemp 执行结果回调 Callback
     */
    @Synchronized
    @SuppressLint("CheckResult")
    fun performRetry(callbackTemp: BooleanCallback?) {
        val callback = callbackTemp
        // Drops the idle connections of the client set through onResponse, if any, so the retry
        // connects afresh, then reports true; an error reports false to the callback. Calls in
        // flight, the one to retry among them, go on.
        val cancelObserver = Observable.create { emitter: ObservableEmitter<Boolean> ->
            if (client != null) {
                client!!.okHttpClient().connectionPool.evictAll()
            }
            emitter.onNext(true)
        }
        // Without a scheduler, Observable.create emits on the subscribing thread. The callback
        // therefore runs before performRetry returns, and retryRequest relies on that.
        cancelObserver.subscribe(Consumer{ //retry
            if (callback != null) {
                callback.onResult(true)
            }
        }, Consumer{
            it.printStackTrace()
            if (callback != null) {
                callback.onResult(false)
            }
        })
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The flag is new for each intercept call, so any request gets at most one extra proceed.
        val retry: AtomicBoolean = AtomicBoolean(false)
        var request: Request = chain.request()
        try {
            var response: Response = chain.proceed(request)
            if (!response.isSuccessful && !retry.get()) {
                if (shouldRetry(request) && retryRequest(request)) {
                    LogUtils.debug("OkHttp", "ZenriTecDNSRetryInterceptor  ${request.url}")
                    retry.set(true)
                    // The first response is closed so its body and connection are released before
                    // the request is sent again.
                    response.close()
                    response = chain.proceed(request)
                }
            }
            return response
        } catch (e: Exception) {
            // An exception from the retried proceed propagates; otherwise the original exception
            // is rethrown.
            if (!retry.get()) {
                if (shouldRetry(request) && retryRequest(request)) {
                    LogUtils.debug("OkHttp", "ZenriTecDNSRetryInterceptor  ${request.url}")
                    retry.set(true)
                    return chain.proceed(request)
                }
            }
            throw e
        }
    }

    /**
     * retry request
     *
     * @param request http request
     * @return 是否需要 retry
     */
    private fun retryRequest(request: Request): Boolean {
        // needRetry is only changed inside the synchronous callback, so it is final by the time it
        // is returned.
        var needRetry = false
        try {
            performRetry(BooleanCallback { success ->
                if (success) {
                    DnsFailureLogger.logFailure(request.url.toString())
                    needRetry = true
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            needRetry = false
        }
        return needRetry
    }

    private fun shouldRetry(request: Request): Boolean {
        var shouldRetry = false
        if (SignSwitch.isEnabled()) {
            val extraBean = client?.getExtraBean(request)
            // For example, with SignSwitch on and client still null, the result is true. An extra
            // bean with isDnsRetry false gives false, and with SignSwitch off it is always false.
            shouldRetry = extraBean?.isDnsRetry ?: true
        }
        return shouldRetry
    }

}
