package params

import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The common parameters that the SDK's requests carry unsigned.
 */
object ParamHelper {

    /** appversion, lang and langregion, as the backend reads them. */
    @JvmStatic
    fun commonParams(): Map<String, String> = linkedMapOf(
        "appversion" to DeviceUtils2.getAppVersion(),
        "lang" to AppConfig.language.value,
        "langregion" to AppConfig.regionType.value,
    )

    /**
     * Adds the common parameters the request lacks: to the query of a request without a body, to
     * the fields of a form body. It runs after SignRuleInterceptor, so they are not signed.
     */
    class ParamInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val body = request.body
            if (body == null) {
                val url = request.url.newBuilder()
                commonParams().forEach { (key, value) ->
                    if (request.url.queryParameter(key) == null) url.addQueryParameter(key, value)
                }
                request = request.newBuilder().url(url.build()).build()
            } else if (body is FormBody) {
                val names = (0 until body.size).map { body.name(it) }
                val form = FormBody.Builder()
                (0 until body.size).forEach { form.addEncoded(body.encodedName(it), body.encodedValue(it)) }
                commonParams().forEach { (key, value) -> if (key !in names) form.add(key, value) }
                request = request.newBuilder().method(request.method, form.build()).build()
            }
            return chain.proceed(request)
        }
    }
}
