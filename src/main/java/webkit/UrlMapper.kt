package webkit

import android.content.Context
import app.router.params.UrlInterceptorRegistry
import com.zenritec.sdk.lib.utils.AppUtils

/**
 * Maps an http(s) URL before a web view loads it, through the interceptors registered in
 * UrlInterceptorRegistry (the URL comes back unchanged when none matches).
 */
object UrlMapper {

    @JvmStatic
    fun map(url: String, context: Context?): String {
        val ctx: Context = context ?: AppUtils.getContext() ?: return url
        return UrlInterceptorRegistry.resolve(ctx, url)
    }
}
