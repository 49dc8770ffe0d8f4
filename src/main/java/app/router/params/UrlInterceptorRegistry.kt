/*
 * Keeps one process-wide list of URL interceptors and rewrites a URL with the first one that
 * claims it, or returns it unchanged when none does.
 */
package app.router.params

import android.content.Context

/**
 * 统一管理URL拦截器
 */
object UrlInterceptorRegistry {

    private val interceptors = mutableListOf<UrlInterceptor>()

    /**
     * 注册拦截器
     */
    fun addInterceptor(interceptor: UrlInterceptor) {
        interceptors.add(interceptor)
    }

    /**
     * URL 解析入口
     */
    fun resolve(context: Context, originalUrl: String): String {
        // Registration order sets priority; once one interceptor matches, later ones are never
        // consulted.
        for (interceptor in interceptors) {
            if (interceptor.canHandle(context, originalUrl)) {
                return interceptor.redirect(context, originalUrl)
            }
        }
        return originalUrl
    }

    /**
     * 拦截器接口
     */
    interface UrlInterceptor {
        fun canHandle(context: Context, url: String): Boolean
        fun redirect(context: Context, url: String): String
    }
}
