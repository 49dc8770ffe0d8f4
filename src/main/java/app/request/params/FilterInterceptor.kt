/*
 * Kills the process before a request goes out when an installed predicate matches it; otherwise
 * the request passes on unchanged. The predicate lives in the companion, so every instance shares
 * it. It is set by installFilter and removed by clearFilter.
 */
package app.request.params

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class FilterInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.toUri().let { "${it.scheme}://${it.host}${it.path}" }

        val request = chain.request()

        if (isTooEarly(request)) {
            Log.e("ZenriTecFilterInterceptor", "request ($url) is too early")
            System.exit(0)
        }

        return chain.proceed(chain.request())
    }

    companion object {
        private var filter: ((Request) -> Boolean)? = null

        @JvmStatic
        fun clearFilter() {
            filter = null
        }

        @JvmStatic
        fun installFilter(filter: ((Request) -> Boolean)?) {
            this.filter = filter
        }

        fun isTooEarly(request: Request): Boolean {
            // Returns false when no filter is installed, so requests proceed by default.
            return filter?.invoke(request) == true
        }
    }
}
