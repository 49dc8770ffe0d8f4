/*
 * Adds a signature and a fixed set of general parameters to each outgoing request, then passes it
 * on. Options for each request come from the ApiClient extra: parameters to leave out of the
 * signature, whether the general parameters are signed, and whether they are added. These options
 * are read only after onResponse has set the client. Requests without a body get the parameters
 * and sign added to the query, and FormBody requests get a rebuilt form. MultipartBody requests
 * only get the general parameters appended, with no signature. Subclasses may override sign.
 */
package app.request.params

import android.os.Build
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.LogUtils
import app.network2.ApiClient
import okhttp3.internal.http.HttpMethod
import sign.RequestSigner
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import java.io.IOException
import java.util.Locale
import java.util.TreeMap

open class SignRuleInterceptor : Interceptor, ChainInterceptor, ResponseListener {

    /**
     * While this is null, no parameter is excluded, and the general parameters are added but not
     * signed.
     */
    var client: ApiClient? = null

    override fun onResponse(client: ApiClient) {
        this.client = client
    }

    /**
     * @param params 这里列出需要sign的value
     */
    open fun sign(params: Map<String, String>): String =
        RequestSigner.sign(false, params, AppConfig.appSecret)

    //替换拦截器中是request
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val url = request.url.toUri().let { "${it.scheme}://${it.host}${it.path}" }

        // 用于过滤的参数列表
        val unsignParams = ArrayList<String>()
        client?.getExtra(request)?.unsignParams?.let {
            unsignParams.addAll(it)
        }
        // Defaults to false, so the general parameters are left out of the signature.
        val isGeneralParamsSign = client?.getExtra(request)?.isGeneralParamsSign ?: false
        // Defaults to false, so any missing general parameters are appended to the request.
        val isRemoveGeneralParams = client?.getExtra(request)?.isRemoveGeneralParams ?: false

        // Methods that may not carry a body, such as GET, are signed from the query string.
        if (!HttpMethod.permitsRequestBody(request.method)) {
            // TreeMap keeps its keys sorted, so sign receives the parameters in ascending key
            // order, whatever their order in the URL.
            val originalParams = TreeMap<String, String>()

            // These values are seeded first; a query parameter with the same name then overwrites
            // them in the signed map.
            if (isGeneralParamsSign) {
                originalParams["sessionId"] = AppConfig.appId
                originalParams["app_channel"] = AppConfig.appName
                originalParams["platform"] = "android"
                originalParams["brand"] = Build.BRAND.lowercase(Locale.getDefault())
                originalParams["sdkversion"] = AppConfig.channel
            }

            val requestUrl = request.url.newBuilder().build()
            val urlParamNames = requestUrl.queryParameterNames
            urlParamNames.forEach { name ->
                if (!unsignParams.contains(name)) {
                    // queryParameter returns only the first value of a repeated name, so only that
                    // first value is signed.
                    requestUrl.queryParameter(name)?.let { value ->
                        originalParams[name] = value
                    }
                }
            }
            LogUtils.debug("OkHttp", "ZenriTecSignRuleInterceptor [GET 接口：$url]")
            LogUtils.debug("OkHttp", "ZenriTecSignRuleInterceptor [GET 参与签名的字段：$originalParams]")

            val sign = sign(originalParams)
            LogUtils.debug("OkHttp", "ZenriTecSignRuleInterceptor [GET 签名结果SIGN：$sign]")

            // Existing query parameters are kept, and only general parameters missing from the URL
            // are added, so values set by the caller win.
            val urlBuilder = requestUrl.newBuilder()
            if (!isRemoveGeneralParams) {
                if (!urlParamNames.contains("sessionId"))
                    urlBuilder.setQueryParameter("sessionId", AppConfig.appId)
                if (!urlParamNames.contains("app_channel"))
                    urlBuilder.setQueryParameter("app_channel", AppConfig.appName)
                if (!urlParamNames.contains("platform"))
                    urlBuilder.setQueryParameter("platform", "android")
                if (!urlParamNames.contains("brand"))
                    urlBuilder.setQueryParameter("brand", Build.BRAND.lowercase(Locale.getDefault()))
                if (!urlParamNames.contains("sdkversion"))
                    urlBuilder.setQueryParameter("sdkversion", AppConfig.channel)
            }
            // setQueryParameter replaces any sign value already in the URL instead of adding a
            // second one.
            val newUrl = urlBuilder.setQueryParameter("sign", sign).build()

            request = request.newBuilder().url(newUrl).build()

        } else if (HttpMethod.requiresRequestBody(request.method)) {
            // Bodies of any other type are sent unchanged.
            when (request.body) {
                is FormBody -> {
                    val signParams = TreeMap<String, String>()
                    if (isGeneralParamsSign) {
                        signParams["sessionId"] = AppConfig.appId
                        signParams["app_channel"] = AppConfig.appName
                        signParams["platform"] = "android"
                        signParams["brand"] = Build.BRAND.lowercase(Locale.getDefault())
                        signParams["sdkversion"] = AppConfig.channel
                    }

                    // originalParams holds every field so the body can be rebuilt; signParams
                    // holds only the fields that enter the signature.
                    val originalParams = TreeMap<String, String>()
                    val newBody = FormBody.Builder()
                    val body = request.body as FormBody
                    (0 until body.size).forEach {
                        // If a form key is repeated, its last value replaces the earlier ones in
                        // both maps, so the rebuilt body carries that key once.
                        val key = body.name(it)
                        val value = body.value(it)

                        if (!unsignParams.contains(key)) {
                            signParams[key] = value
                        }
                        originalParams[key] = value
                    }
                    LogUtils.debug("OkHttp", "ZenriTecSignRuleInterceptor [POST 接口：$url]")
                    LogUtils.debug("OkHttp", "ZenriTecSignRuleInterceptor [POST 参与签名的字段：$signParams]")

                    val sign = sign(signParams)
                    LogUtils.debug("OkHttp", "ZenriTecSignRuleInterceptor [POST 签名结果SIGN：$sign]")
                    // 恢复所有参数
                    if (!isRemoveGeneralParams) {
                        // Only missing general fields are added, so a field already in the form
                        // keeps its value.
                        if (!originalParams.containsKey("sessionId"))
                            originalParams["sessionId"] = AppConfig.appId
                        if (!originalParams.containsKey("app_channel"))
                            originalParams["app_channel"] = AppConfig.appName
                        if (!originalParams.containsKey("platform"))
                            originalParams["platform"] = "android"
                        if (!originalParams.containsKey("brand"))
                            originalParams["brand"] = Build.BRAND.lowercase(Locale.getDefault())
                        if (!originalParams.containsKey("sdkversion"))
                            originalParams["sdkversion"] = AppConfig.channel
                    }

                    // The body is rebuilt in sorted key order with sign last. For example, with
                    // removal on, fields b=2 and a=1 become a=1, b=2, sign.
                    originalParams.forEach { entry ->
                        newBody.add(entry.key, entry.value)
                    }
                    newBody.add("sign", sign)
                    request = request.newBuilder().method(request.method, newBody.build()).build()
                }

                is MultipartBody -> {
                    // The rebuilt body is always multipart/form-data, whatever the original
                    // subtype. The five general fields are appended after the existing parts, no
                    // matter what the options say.
                    val newBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    val body = request.body as MultipartBody
                    body.parts.forEach {
                        newBody.addPart(it)
                    }
                    newBody.addFormDataPart("sessionId", AppConfig.appId)
                    newBody.addFormDataPart("app_channel", AppConfig.appName)
                    newBody.addFormDataPart("platform", "android")
                    newBody.addFormDataPart("brand", Build.BRAND.lowercase(Locale.getDefault()))
                    newBody.addFormDataPart("sdkversion", AppConfig.channel)
                    request = request.newBuilder().method(request.method, newBody.build()).build()
                }
            }
        }
        // 接口返回数据
        return chain.proceed(request)
    }
}
