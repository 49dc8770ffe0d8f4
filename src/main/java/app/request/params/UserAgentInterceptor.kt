/*
 * Sets the User-Agent header on every request to the value from DeviceUtils2.getUserAgent(),
 * replacing any existing value, then passes the request on.
 */
package app.request.params

import com.zenritec.sdk.lib.utils.DeviceUtils2
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UserAgentInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("User-Agent", DeviceUtils2.getUserAgent())
            .build()
        return chain.proceed(request)
    }
}
