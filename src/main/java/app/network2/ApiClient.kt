package app.network2

import app.config3.AppConfigManager
import app.http.subscribeSimple
import app.request.params.ResponseListener
import app.types.HttpMethod
import app.types.ResponseType
import callback.FailableCallback
import com.google.gson.Gson
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRetryCount
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.LogUtils
import io.reactivex.Observable
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONTokener
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import sign.AbTestHostAdapter
import sign.RequestSigner
import java.lang.reflect.Type
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * A named OkHttp client with its Retrofit instances (Gson, RxJava 2), kept in a registry by name.
 * A service interface annotated with `@ZenriTecHost(X::class)` is built on `X().getHost()`, any
 * other on the client's base URL. The interceptors given at creation that are ResponseListeners
 * get the client through `onResponse(this)`, and read per-method options through [getExtra].
 * While the local host setting of [AbTestHostAdapter] is on, every request is sent to that host.
 */
class ApiClient private constructor(
    val name: String,
    val debug: Boolean,
    val baseUrl: String,
    timeoutSeconds: Int,
    interceptors: List<Interceptor>?,
) {

    private val httpClient: OkHttpClient = buildHttpClient(debug, timeoutSeconds, interceptors)

    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    init {
        interceptors?.forEach { if (it is ResponseListener) it.onResponse(this) }
    }

    fun okHttpClient(): OkHttpClient = httpClient

    fun getOkHttpClient(): OkHttpClient = httpClient

    fun getClient(): ApiClient = this

    /**
     * Builds the Retrofit service; its base URL is the `@ZenriTecHost` adapter's host, if named.
     */
    fun <T> create(service: Class<T>): T {
        val host = service.getAnnotation(ZenriTecHost::class.java)
        val url = if (host != null) {
            host.value.java.getDeclaredConstructor().newInstance().getHost()
        } else {
            baseUrl
        }
        return retrofit(url).create(service)
    }

    private fun retrofit(url: String): Retrofit {
        val base = if (url.endsWith("/")) url else "$url/"
        return retrofits.getOrPut(base) {
            Retrofit.Builder()
                .baseUrl(base)
                .client(httpClient)
                .addConverterFactory(StringConverterFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }

    /**
     * The options of the Retrofit method behind the request (null for a request that no service
     * method made).
     */
    fun getExtra(request: Request): RequestExtra? {
        val method = request.tag(Invocation::class.java)?.method() ?: return null
        val unSign = method.getAnnotation(ZenriTecUnSignParams::class.java)
        val retry = method.getAnnotation(ZenriTecRetryCount::class.java)
        val option = method.getAnnotation(ZenriTecRequestOption::class.java)
        return RequestExtra(
            retry?.count ?: 0,
            unSign?.value?.toList() ?: emptyList(),
            unSign?.isGeneralParamsSign ?: false,
            unSign?.isRemoveGeneralParams ?: false,
            option?.intercept ?: true,
        )
    }

    fun getExtraBean(request: Request): RequestExtra? = getExtra(request)

    /** Cancels every queued and running call of this client. */
    fun cancelAll() {
        httpClient.dispatcher.cancelAll()
    }

    fun buildRequestUrl(
        baseUrl: String,
        signParams: TreeMap<String, String>,
        extraParams: TreeMap<String, String>?,
        isMd5Sign: Boolean,
    ): String = buildUrl(baseUrl, signParams, extraParams, isMd5Sign)

    /**
     * Options read from a service method's annotations.
     */
    class RequestExtra(
        val retryCount: Int,
        val unsignParams: List<String>,
        val isGeneralParamsSign: Boolean,
        val isRemoveGeneralParams: Boolean,
        val isDnsRetry: Boolean,
    )

    /** Hands a `String` reply body over as it is; other types go on to Gson. */
    private object StringConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit,
        ): Converter<ResponseBody, *>? =
            if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }

    /** Sends the request to the local host while that setting is on. */
    private object LocalHostInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val url = request.url.toString()
            val target = AbTestHostAdapter.redirect(url)
            return if (target == url) {
                chain.proceed(request)
            } else {
                chain.proceed(request.newBuilder().url(target).build())
            }
        }
    }

    /** Logs each request's method, URL and reply code. */
    private object DebugLogInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val response = chain.proceed(request)
            LogUtils.debug("OkHttp", "${request.method} ${request.url} -> ${response.code}")
            return response
        }
    }

    companion object {
        const val DEFAULT_CLIENT = "sdk_net_client_default"

        private const val DEFAULT_TIMEOUT_SECONDS = 15

        private val clients = ConcurrentHashMap<String, ApiClient>()

        /** Client for [request]: no interceptors besides the local host one. */
        private val plainClient: OkHttpClient by lazy { buildHttpClient(false, 0, null) }

        private fun buildHttpClient(debug: Boolean, timeoutSeconds: Int, interceptors: List<Interceptor>?): OkHttpClient {
            val timeout = (if (timeoutSeconds > 0) timeoutSeconds else DEFAULT_TIMEOUT_SECONDS).toLong()
            val builder = OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(LocalHostInterceptor)
            interceptors?.forEach { builder.addInterceptor(it) }
            if (debug) builder.addInterceptor(DebugLogInterceptor)
            return builder.build()
        }

        /**
         * Creates the client and registers it under [name], replacing one of that name.
         */
        @JvmStatic
        fun createClient(name: String, debug: Boolean, baseUrl: String, interceptors: List<Interceptor>?): ApiClient =
            createClient(name, debug, baseUrl, 0, interceptors)

        /**
         * As above, with the connect/read/write timeout in seconds (0 for the default of 15).
         */
        @JvmStatic
        fun createClient(
            name: String,
            debug: Boolean,
            baseUrl: String,
            timeoutSeconds: Int,
            interceptors: List<Interceptor>?,
        ): ApiClient {
            val client = ApiClient(name, debug, baseUrl, timeoutSeconds, interceptors)
            clients[name] = client
            return client
        }

        @JvmStatic
        fun create(name: String, debug: Boolean, baseUrl: String): ApiClient =
            createClient(name, debug, baseUrl, null)

        @JvmStatic
        fun newClient(name: String, debug: Boolean, baseUrl: String): ApiClient =
            createClient(name, debug, baseUrl, null)

        /** The client registered under [name], or null. */
        @JvmStatic
        fun getClient(name: String): ApiClient? = clients[name]

        /** The default client, "sdk_net_client_default". */
        @get:JvmName("defaultInstance")
        val instance: ApiClient
            get() = clients[DEFAULT_CLIENT]!!

        @JvmStatic
        fun getInstance(): ApiClient = instance

        @JvmStatic
        fun getDefault(): ApiClient = instance

        @JvmStatic
        fun forInstance(): ApiClient = instance

        @JvmStatic
        fun client(): ApiClient = instance

        @JvmStatic
        fun getRetrofit(): ApiClient = instance

        fun getClient(): ApiClient = instance

        /**
         * Builds `baseUrl?k=v&...&sign=...&extra...`: [signParams] in key order, then their sign
         * (RequestSigner with the app secret), then [extraParams] unsigned; values URL-encoded.
         */
        @JvmStatic
        fun buildUrl(
            baseUrl: String,
            signParams: TreeMap<String, String>,
            extraParams: TreeMap<String, String>?,
            isMd5Sign: Boolean,
        ): String {
            val sign = RequestSigner.sign(isMd5Sign, signParams, AppConfig.appSecret)
            val query = StringBuilder(RequestSigner.buildQueryString(true, signParams))
            if (query.isNotEmpty()) query.append('&')
            query.append("sign=").append(RequestSigner.urlEncode(sign))
            extraParams?.forEach { (key, value) ->
                query.append('&').append(key).append('=').append(RequestSigner.urlEncode(value))
            }
            val separator = if (baseUrl.contains('?')) '&' else '?'
            return "$baseUrl$separator$query"
        }

        @JvmStatic
        fun request(
            baseUrl: String,
            signParams: TreeMap<String, String>,
            extraParams: TreeMap<String, String>?,
            isMd5Sign: Boolean,
        ): String = buildUrl(baseUrl, signParams, extraParams, isMd5Sign)

        /**
         * Sends a request to an absolute [url] and hands the reply body to [callback] on the main
         * thread: as text, or for [ResponseType.JSON] parsed (JSONObject/JSONArray). [jsonBody],
         * if given, is sent as a JSON body (POST) or as query values (GET); [params] as a form
         * (POST) or query (GET). With [signed] the default client (and its signing chain) sends
         * it, otherwise a plain client. A non-2xx reply fails with its HTTP code; a
         * timeout kept for the url in AppConfigManager applies to the whole call.
         */
        @JvmStatic
        fun <T> request(
            method: HttpMethod,
            responseType: ResponseType,
            headers: Map<String, String>?,
            signed: Boolean,
            url: String,
            jsonBody: Map<*, *>?,
            params: Map<String, String>?,
            callback: FailableCallback<T>?,
        ) {
            Observable.fromCallable {
                val builder = Request.Builder()
                headers?.forEach { (key, value) -> builder.header(key, value) }
                if (method == HttpMethod.GET) {
                    val urlBuilder = url.toHttpUrl().newBuilder()
                    jsonBody?.forEach { (key, value) -> urlBuilder.addQueryParameter(key.toString(), value?.toString()) }
                    params?.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value) }
                    builder.url(urlBuilder.build()).get()
                } else if (jsonBody != null) {
                    builder.url(url).post(Gson().toJson(jsonBody).toRequestBody("application/json; charset=utf-8".toMediaType()))
                } else {
                    val form = FormBody.Builder()
                    params?.forEach { (key, value) -> form.add(key, value) }
                    builder.url(url).post(form.build())
                }
                val call = (if (signed) instance.httpClient else plainClient).newCall(builder.build())
                AppConfigManager.getConfigMap()[url]?.timeoutConfig?.let {
                    call.timeout().timeout(it.timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                }
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        throw HttpException(retrofit2.Response.error<Any>(response.body!!, response))
                    }
                    val body = response.body?.string() ?: ""
                    @Suppress("UNCHECKED_CAST")
                    (if (responseType == ResponseType.JSON) JSONTokener(body).nextValue() else body) as T
                }
            }.subscribeSimple(callback)
        }
    }
}
