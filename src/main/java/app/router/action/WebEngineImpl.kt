/*
 * Does the engine's real work. It turns open requests into RouteParams for WebViewLauncher,
 * manages the preload cache and a URL override listener that is shared across the process, and
 * pushes encoded images or text into a web activity through JsCallbackHelper. The open calls
 * funnel into one path: openWebView goes to openLink, then downloadAndOpen, then openWithParams,
 * and openPage goes straight to openWithParams. Only initialize sets context, and loadUrl's
 * preloading checks for it. The image senders encode every item before sending anything, and they
 * stop at the first item that fails.
 */
package app.router.action

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.callback2.CompletionListener
import app.callback2.TaskCallback
import app.router.params.RouteParams
import app.router.params.WebViewFragmentManager
import app.router.params.WebViewLauncher
import app.webkit.JsCallbackHelper
import app.router2.Router
import app.webview.BrowserLauncher
import app.webview.WebViewListener
import com.zenritec.sdk.lib.utils.ImageEncoder
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.webkit.preload.PreloadCache
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity
import result.ResultCallback
import page.PageListener
import org.json.JSONObject
import plugin.loader.PluginLoader
import app.error.WebErrorCode as ErrorCode
import registry.ModuleRegistry
import module.WebViewModule

class WebEngineImpl : WebViewService {

    /**
     * Holds the application context set by initialize. It stays null until then, and preloadUrl
     * skips preloading while it is null.
     */
    private var context: Context? = null
    private var jsBridgeCallback: TaskCallback? = null
    /**
     * showWebPage reads these keys and buildUrl writes them, so the JSON that buildUrl produces
     * has exactly the fields that showWebPage parses.
     */
    private val urlKey = "url"
    private val openExternalKey = "open_external"
    private val externalKey = "external"
    private val callbackKey = "callback"

    override fun showWebPage(activity: Activity?, params: String?, callback: CompletionListener?) {
        try {
            // A null activity, or null or empty params, returns here without opening anything.
            // Malformed JSON is caught by the outer handler and only logged.
            if (activity == null || params == null || params.isEmpty()) {
                return
            }
            val launcher = BrowserLauncher(activity).apply {
                setCallback(callback)
            }
            val json = JSONObject(params)
            val url = json.optString(urlKey)
            // open_external defaults to 0. A non-empty "external" query parameter in the url
            // overrides it. For example, with open_external 0 and a query of external=2, the page
            // opens with 2. A value that is not a number makes toInt throw; that is logged and the
            // JSON value is kept.
            var external = json.optInt(openExternalKey, 0)
            try {
                val src = Uri.parse(url).getQueryParameter(externalKey)
                if (!TextUtils.isEmpty(src)) {
                    external = src!!.toInt()
                }
            } catch (e: Exception) {
                LogUtils.d("IHWebKitEngine", e.message)
            }

            val callbackValue = json.optString(callbackKey)
            launcher.openUrl(url, external, callbackValue, null)

        } catch (e: Exception) {
            LogUtils.d("IHWebKitEngine", e.message)
        }
    }

    override fun getWebConfig(): TaskCallback? {
        return jsBridgeCallback
    }

    /**
     * Builds the JSON that showWebPage parses and applies the same query override. For example,
     * openInterior 1 with a url query of external=0 stores open_external as 0. Any failure while
     * building returns null.
     */
    override fun buildUrl(url: String?, openInterior: Int, callback: String?): String? {

        try {
            val obj = com.alibaba.fastjson.JSONObject()
            obj[urlKey] = url
            var paramsOpenInterior = openInterior
            try {
                val src = Uri.parse(url).getQueryParameter(externalKey)
                if (!TextUtils.isEmpty(src)) {
                    paramsOpenInterior = src!!.toInt()
                }
            } catch (e: Exception) {
                LogUtils.d("IHWebKitEngine", e.message)
            }
            obj[openExternalKey] = paramsOpenInterior
            obj[callbackKey] = callback
            return obj.toJSONString()
        } catch (e: Exception) {
            LogUtils.d("IHWebKitEngine", e.message)
            return null
        }
    }

    override fun reload() {
        // Only clears PreloadCache, and does so on the main thread. No page is loaded again here.
        ThreadManager.helper.postMain {
            clearPreloadCache2()
        }
    }

    private fun clearPreloadCache2() {
        PreloadCache.clear()
    }

    override fun setWebViewCallback(intercept: IHWebViewClient.UrlOverrideListener) {
        // Stored in a static field on IHWebViewClient, so there is one listener for the whole
        // process and each call replaces the previous one.
        IHWebViewClient.urlOverrideListener = intercept
    }

    override fun downloadAndOpen(
        context: Context?,
        url: String?,
        callback: String?,
        openInterior: Int,
        modal: WebViewListener?
    ) {
        // Every open made through downloadAndOpen is closeable. The caller's callback and
        // openInterior become the route's callback value and open-external setting.
        val params = RouteParams.Builder()
            .setCallbackValue(callback)
            .setOpenExternal(openInterior)
            .setCloseable(true)
            .build()
        openWithParams(context, url, params, modal)
    }

    override fun attachWebView(webView: IHWebView?) {

        // Only detaches the view from its current parent. A null or unparented view is left alone,
        // and a parent that is not a ViewGroup makes the cast throw.
        if (webView != null && webView.parent != null) {
            val parent = webView.parent
            (parent as ViewGroup).removeView(webView)
        }
    }

    override fun openWebView(activity: Context?, url: String?, title: String?) {
        openLink(activity, url, title, null)
    }

    override fun getLogTag(): String {
        // Reports the facade's class name, so the facade and this engine log under the same tag.
        return EngineFacade::class.java.simpleName
    }

    override fun bindWebView(activity: Activity?, webView: WebView) {
        // The JS bridge is installed only when there is an activity; with a null activity nothing
        // happens.
        activity?.let {
            IHWebViewJSBridge.install(it, webView)
        }
    }

    override fun saveImage(bitmap: Bitmap, callback: ResultCallback) {
        // A single bitmap is sent as a one-item list, so success and error reporting match
        // saveImages.
        saveImages(listOf(bitmap), callback)
    }

    override fun saveImages(bitmapList: List<Bitmap>, callback: ResultCallback) {
        // The action receives the web activity that JsCallbackHelper resolves, and does the
        // encoding and sending there.
        JsCallbackHelper.sendToWebActivity(
            sendAction = { sendBitmaps(bitmapList, callback, it) },
            callback = callback
        )
    }

    override fun setWebConfig(jsBridgeCallback: TaskCallback) {
        this.jsBridgeCallback = jsBridgeCallback
    }

    override fun removeFragmentAsync(activity: FragmentActivity?, tag: String) {
        WebViewFragmentManager.removeFragmentAsync(activity, tag)
    }

    override fun loadUrl(v: String?) {
        // Posted to the main thread. The engine is passed along so that the preload can check
        // context, which means nothing is preloaded before initialize.
        ThreadManager.helper.postMain {
            preloadUrl(this, v)
        }
    }

    override fun fetchFile(text: String, callback: ResultCallback) {
        JsCallbackHelper.sendToWebActivity(
            sendAction = {
                sendTextToWebView(text, callback, it)
            },
            callback = callback
        )
    }

    override fun createWebView(
        activity: FragmentActivity,
        marginX: Int,
        marginY: Int,
        width: Int,
        height: Int
    ): IHWebView {
        // The new view is added directly to the window's decor view and positioned by its margins
        // in pixels. For example, marginX 20, marginY 40, width 300 and height 200 give a 300 by
        // 200 view that is 20 from the left and 40 from the top. The caller has to detach it
        // later, for example with attachWebView.
        val decorView = activity.window.decorView
        val webView = IHWebView(activity)
        webView.isClickable = true
        val layoutParams = ViewGroup.MarginLayoutParams(width, height).apply {
            leftMargin = marginX
            topMargin = marginY
            this.width = width
            this.height = height
        }
        (decorView as ViewGroup).addView(webView, layoutParams)
        return webView
    }

    override fun destroy() {}

    override fun forceRemoveOverlayAsync(activity: FragmentActivity?) {
        WebViewFragmentManager.forceRemoveOverlayAsync(activity)
    }

    override fun openPage(context: Context?, url: String?, listener: WebViewListener?) {
        // Opens with the builder's default RouteParams, unlike downloadAndOpen, which sets its
        // fields explicitly.
        val params = RouteParams.Builder().build()
        openWithParams(context, url, params, listener)
    }

    override fun saveImageFromUrl(path: String, callback: ResultCallback) {
        // The path is treated as an image file and goes through preloadUrls. That encodes the file
        // and sends it to the web activity; the preload cache is not used.
        preloadUrls(listOf(path), callback)
    }

    override fun initialize(context: Context) {
        // Keeps the application context rather than the caller's context, then registers
        // WebViewModule as a JS interface.
        this.context = context.applicationContext
        withJsInterfaces(WebViewModule::class.java)
    }


    override fun getPageUrl(
        fragmentActivity: FragmentActivity?,
        url: String?,
        config: RouteParams,
        modal: PageListener?,
    ): String? {
        // Returns whatever WebViewFragmentManager.openWebView returns for this fragment activity
        // and config.
        return WebViewFragmentManager.openWebView(fragmentActivity, url, config, modal)
    }

    override fun hideWebView() {
        // Only emits a close event with an empty bundle through Router; whichever code listens for
        // it does the closing.
        Router.emit("ih_sdk_web_view_close", android.os.Bundle())
    }

    override fun openLink(
        context: Context?,
        url: String?,
        callback: String?,
        listener: WebViewListener?
    ) {
        downloadAndOpen(context, url, callback, 1, listener)
    }

    override fun openWithParams(
        context: Context?,
        url: String?,
        config: RouteParams,
        listener: WebViewListener?
    ) {
        WebViewLauncher.open(context, url, config, listener)
    }

    override fun registerJsHandlers(vararg handler: PluginLoader) {
        // map is used only for its side effect: each handler is registered in argument order.
        handler.map {
            ModuleRegistry.register(it)
        }
    }

    override fun withJsInterfaces(vararg moduleClasses: Class<*>): WebViewService {
        moduleClasses.map {
            ModuleRegistry.registerModule(it)
        }
        return this
    }

    /**
     * Each path is encoded as a file, and all the results go to the web activity together as
     * images.
     */
    override fun preloadUrls(pathList: List<String>, callback: ResultCallback) {
        JsCallbackHelper.sendToWebActivity(
            sendAction = {
                sendImagePaths(pathList, callback, it)
            },
            callback = callback
        )
    }

    companion object {

        // 仅在已初始化（持有 context）时预加载
        private fun preloadUrl(engine: WebEngineImpl, url: String?) {
            if (engine.context != null) {
                PreloadCache.preload(url)
            }
        }

        //将图片路径编码后发送到webView
        private fun sendImagePaths(
            imagesPath: List<String>,
            callback: ResultCallback,
            webViewActivity: IHBaseWebViewActivity
        ) {
            val result = mutableListOf<String>()
            for (src in imagesPath) {
                val json = ImageEncoder.encodeFile(src)
                // The first failure aborts the whole batch. Results encoded so far are dropped,
                // sendImage is never called, and the error is reported once on the main thread.
                // For example, with three paths where the second fails, only onError runs. An
                // empty list sends an empty image list.
                if (json == null) {
                    ThreadManager.helper.postMain {
                        reportImagePathError(callback)
                    }
                    return
                }
                result.add(json)
            }
            webViewActivity.sendImage(result, callback)
        }

        private fun reportImagePathError(callback: ResultCallback) {
            // Reports the image-path error code and message through the caller's callback.
            val error = ErrorCode.SEND_DATA_TO_WEB_IMAGE_PATH_ERROR
            callback.onError(error.code(), error.message())
        }

        private fun sendTextToWebView(
            text: String,
            callback: ResultCallback,
            webViewActivity: IHBaseWebViewActivity
        ) {
            // The text is handed to the activity unchanged, together with the caller's callback.
            webViewActivity.sendText(text, callback)
        }


        private fun sendBitmaps(
            bitmapList: List<Bitmap>,
            callback: ResultCallback,
            webViewActivity: IHBaseWebViewActivity
        ) {
            val resultList = mutableListOf<String>()
            for (bitmap in bitmapList) {
                val result = ImageEncoder.encodeBitmap(bitmap)
                // Works like sendImagePaths: the first bitmap that cannot be encoded stops the
                // batch, and only the bitmap error is reported, on the main thread.
                if (result == null) {
                    ThreadManager.helper.postMain {
                        reportBitmapError(callback)
                    }
                    return
                }
                resultList.add(result)
            }
            webViewActivity.sendImage(resultList, callback)
        }

        private fun reportBitmapError(callback: ResultCallback) {
            val error = ErrorCode.SEND_DATA_TO_WEB_BITMAP_ERROR
            callback.onError(error.code(), error.message())
        }
    }
}
