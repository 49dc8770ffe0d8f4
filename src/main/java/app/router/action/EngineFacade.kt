/*
 * Wraps a single WebEngineImpl and passes most WebViewService calls straight to it, adding a
 * one-time initialization guard and a process-wide shared instance. initialize reads the SDK type
 * into the companion's channel before initializing the delegate, and only then marks the facade
 * initialized. destroy tears the delegate down and then clears that mark, so a later initialize on
 * the same facade runs again. openWebView and openLink do not reach the delegate directly: they go
 * through this facade's downloadAndOpen first. The companion creates the shared facade lazily
 * under a lock and exposes it under several getter names.
 */
package app.router.action

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.callback2.CompletionListener
import app.callback2.TaskCallback
import app.router.params.RouteParams
import app.webview.WebViewListener
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient
import result.ResultCallback
import page.PageListener
import java.util.concurrent.atomic.AtomicBoolean
import plugin.loader.PluginLoader

class EngineFacade : WebViewService {
    /**
     * Does all the engine work. No method here reassigns it, so the delegate lives as long as the
     * facade.
     */
    private var delegate = WebEngineImpl()

    /**
     * Becomes true only after delegate.initialize returns, and destroy sets it back to false.
     */
    private val initialized = AtomicBoolean(false)

    override fun showWebPage(activity: Activity?, msg: String?, callback: CompletionListener?) {
        delegate.showWebPage(activity, msg, callback)
    }

    override fun getWebConfig(): TaskCallback? {
        return delegate.getWebConfig()
    }

    override fun buildUrl(url: String?, openInterior: Int, callback: String?): String? {
        return delegate.buildUrl(url, openInterior, callback)
    }

    override fun reload() {
        delegate.reload()
    }

    override fun setWebViewCallback(intercept: IHWebViewClient.UrlOverrideListener) {
        delegate.setWebViewCallback(intercept)
    }

    override fun downloadAndOpen(
        activity: Context?,
        url: String?,
        callback: String?,
        openInterior: Int,
        modal: WebViewListener?
    ) {
        delegate.downloadAndOpen(activity, url, callback, openInterior, modal)
    }

    override fun attachWebView(webView: IHWebView?) {
        delegate.attachWebView(webView)
    }

    override fun openWebView(activity: Context?, url: String?, title: String?) {
        // Goes through openLink and then downloadAndOpen on this facade, so the delegate is
        // reached only by way of downloadAndOpen.
        openLink(activity, url, title, null)
    }


    override fun getLogTag(): String {
        return delegate.getLogTag()
    }

    override fun bindWebView(activity: Activity?, webView: WebView) {
        delegate.bindWebView(activity, webView)
    }

    override fun saveImage(bitmap: Bitmap, callback: ResultCallback) {
        delegate.saveImage(bitmap, callback)
    }

    override fun saveImages(bitmapList: List<Bitmap>, callback: ResultCallback) {
        delegate.saveImages(bitmapList, callback)
    }


    override fun setWebConfig(jsBridgeCallback: TaskCallback) {
        delegate.setWebConfig(jsBridgeCallback)
    }

    override fun removeFragmentAsync(activity: FragmentActivity?, tag: String) {
        delegate.removeFragmentAsync(activity, tag)
    }

    override fun loadUrl(v: String?) {
        delegate.loadUrl(v)
    }


    override fun fetchFile(text: String, callback: ResultCallback) {
        delegate.fetchFile(text, callback)
    }


    override fun createWebView(
        activity: FragmentActivity,
        marginX: Int,
        marginY: Int,
        width: Int,
        height: Int
    ): IHWebView? {
        return delegate.createWebView(activity, marginX, marginY, width, height)
    }

    override fun destroy() {
        delegate.destroy()
        // The flag is cleared after the delegate is destroyed, so the next initialize call re-runs
        // the full setup.
        initialized.set(false)
    }

    override fun forceRemoveOverlayAsync(activity: FragmentActivity?) {
        delegate.forceRemoveOverlayAsync(activity)
    }

    override fun openPage(context: Context?, url: String?, listener: WebViewListener?) {
        delegate.openPage(context, url, listener)
    }

    override fun saveImageFromUrl(path: String, callback: ResultCallback) {
        delegate.saveImageFromUrl(path, callback)
    }


    override fun initialize(context: Context) {
        // Once a call has finished, later calls return here and do nothing. If delegate.initialize
        // throws, the flag stays false and the next call tries again.
        if (initialized.get()) {
            return
        }
        // Written on every effective initialize, before the delegate starts, so it already holds a
        // value while the delegate initializes.
        channel = SdkEnvironment.getDefault().getSdkType(context)
        delegate.initialize(context)
        initialized.set(true)
    }

    override fun getPageUrl(
        fragmentActivity: FragmentActivity?,
        url: String?,
        config: RouteParams,
        modal: PageListener?
    ): String? {
        return delegate.getPageUrl(fragmentActivity, url, config, modal)
    }

    override fun hideWebView() {
        delegate.hideWebView()
    }

    override fun openLink(
        context: Context?,
        url: String?,
        callback: String?,
        listener: WebViewListener?
    ) {
        // Always passes an openInterior of 1, whatever the caller wants.
        downloadAndOpen(context, url, callback, 1, listener)
    }

    override fun openWithParams(
        context: Context?,
        url: String?,
        config: RouteParams,
        listener: WebViewListener?
    ) {
        delegate.openWithParams(context, url, config, listener)
    }

    override fun registerJsHandlers(vararg handler: PluginLoader) {
        delegate.registerJsHandlers(*handler)
    }

    override fun withJsInterfaces(vararg moduleClasses: Class<*>): WebViewService {
        // Returns whatever the delegate returns. WebEngineImpl returns itself, so chained calls
        // continue on the delegate rather than on this facade.
        return delegate.withJsInterfaces(*moduleClasses)
    }

    override fun preloadUrls(pathList: List<String>, callback: ResultCallback) {
        delegate.preloadUrls(pathList, callback)
    }

    companion object {

        /**
         * Created on the first getSharedEngine call. Nothing here clears it, so destroy leaves the
         * same facade in place for later callers.
         */
        private var instance: WebViewService? = null

        var channel: String? = null


        /**
         * Synchronized on the companion, so concurrent first callers still end up sharing one
         * facade.
         */
        @JvmStatic
        @Synchronized
        fun getSharedEngine(): WebViewService {
            if (instance == null) {
                instance = EngineFacade()
            }
            return instance!!
        }

        /** The names other callers use for [getSharedEngine]. */
        @JvmStatic
        fun getInstance(): WebViewService = getSharedEngine()

        @JvmStatic
        fun getEngine(): WebViewService = getSharedEngine()

        @JvmStatic
        fun instance(): WebViewService = getSharedEngine()

        @JvmStatic
        fun getService(): WebViewService = getSharedEngine()
    }


}
