package com.zenritec.sdk.lib.webkit.ui.page

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.messaging.MessageBridge
import app.router2.Router
import app.webkit.JsCallbackHelper
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigBean
import com.zenritec.sdk.lib.webkit.manager.WebViewManager
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHBaseWebViewTitleBar
import org.json.JSONArray
import org.json.JSONObject
import result.ResultCallback

/**
 * The in-app web page: shows the URL of the starting intent (`ih_sdk_web_url`) in an IHWebView,
 * under the title bar the subclass makes, with the config (`ih_sdk_web_config`) the caller gave and
 * the page's events sent to the listener registered under `ih_sdk_web_id`. The page closes on its
 * close button, on back when the web view cannot go back, and on the router event
 * `ih_sdk_web_view_close`. Native code pushes data into the page with JS calls:
 * `ihSDKReceiveImages(array)`, `ihSDKReceiveText(text)` and `ihSDKOnResume()` (a 0 answer is
 * success). Activity results go to the interceptor set at the SDK's start.
 */
open class IHBaseWebViewActivity : AppCompatActivity() {

    var mWebViewConfigBean: IHWebViewConfigBean? = null
    var mBaseTitleBar: IHBaseWebViewTitleBar? = null
    var webView: IHWebView? = null

    private var webId: Int = -1
    private var progressBar: ProgressBar? = null

    private val closeReceiver = MessageBridge.MessageReceiver { _, _ ->
        ThreadManager.post(Runnable {
            if (!isFinishing) {
                finish()
            }
        })
    }

    /**
     * The view that holds the title bar, or null for a page without one.
     */
    open fun getTitleBarContainer(): FrameLayout? = null

    open fun initTitleBar(): IHBaseWebViewTitleBar? = null

    /**
     * Runs right after finish(), where a subclass sets its exit transition.
     */
    open fun onFinish() {}

    /**
     * The title of the page that the web view loaded.
     */
    open fun onReceivedTitle(str: String?) {}

    protected open fun getLayoutId(): Int {
        return if (mWebViewConfigBean?.isFloat == true) {
            R.layout.zenritec_sdk_webkit_activity_float
        } else {
            R.layout.zenritec_sdk_webkit_activity_normal
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebViewConfigBean = intent.getParcelableExtra(EXTRA_CONFIG)
        webId = intent.getIntExtra(EXTRA_ID, -1)
        val url = intent.getStringExtra(EXTRA_URL)
        setContentView(getLayoutId())

        val config = mWebViewConfigBean
        val titleBarContainer = getTitleBarContainer()
        mBaseTitleBar = initTitleBar()
        if (titleBarContainer != null) {
            mBaseTitleBar?.let { titleBarContainer.addView(it.view) }
            if (mBaseTitleBar == null || config?.titleBarConfig?.isHideTitleBar == true) {
                titleBarContainer.visibility = View.GONE
            }
        }

        progressBar = findViewById(R.id.zenritec_web_progress)
        progressBar?.visibility = if (config?.showLoading != false) View.VISIBLE else View.GONE

        val webView = IHWebView(this)
        this.webView = webView
        if (config?.isTranslucent == true) {
            webView.setBackgroundColor(Color.TRANSPARENT)
            mBaseTitleBar?.view?.setBackgroundColor(Color.TRANSPARENT)
        }
        findViewById<FrameLayout>(R.id.zenritec_web_container)!!.addView(
            webView, 0,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        webView.setWebViewStatusCallback(object : IHWebViewClient.PageStatusListener {
            override fun onPageStarted2(url: String?) {
                WebViewManager.notifyStart(webId)
            }

            override fun onPageFinished2(url: String?) {
                progressBar?.visibility = View.GONE
                WebViewManager.notifyLoad(webId, url)
            }

            override fun onPageError(url: String?, errorCode: Int, msg: String?) {
                WebViewManager.notifyError(webId, url, errorCode, msg)
            }
        })
        webView.setWebViewCallback(object : IHWebView.WebViewCallback {
            override fun onUrlChanged(url: String?) {}

            override fun onLoadError(url: String?, errorCode: Int) {
                WebViewManager.notifyError(webId, url, errorCode, null)
            }

            override fun onProgress(progress: Int) {
                progressBar?.progress = progress
            }
        })
        Router.register(CLOSE_ACTION, closeReceiver)

        if (url.isNullOrEmpty()) {
            WebViewManager.notifyError(webId, url, -1, "url is empty")
            finish()
            return
        }
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        val webView = webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        onFinish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResultInterceptor?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        Router.unregister(CLOSE_ACTION, closeReceiver)
        WebViewManager.notifyClose(webId)
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }

    /**
     * Hands encoded images to the page's ihSDKReceiveImages.
     */
    fun sendImage(images: List<String>, callback: ResultCallback) {
        val webView = webView ?: return
        val js = "window.ihSDKReceiveImages && window.ihSDKReceiveImages(" + JSONArray(images) + ")"
        JsCallbackHelper.runJsWhenReady(webView, js, callback)
    }

    /**
     * Hands a text to the page's ihSDKReceiveText.
     */
    fun sendText(text: String, callback: ResultCallback) {
        val webView = webView ?: return
        val js = "window.ihSDKReceiveText && window.ihSDKReceiveText(" + JSONObject.quote(text) + ")"
        JsCallbackHelper.runJsWhenReady(webView, js, callback)
    }

    /**
     * Tells the page that the user came back to it (after paying in another app).
     */
    fun postResumeMessageToJs() {
        webView?.evaluateJavascript("window.ihSDKOnResume && window.ihSDKOnResume()", null)
    }

    /**
     * Sees every activity result that reaches a web page.
     */
    interface OnActivityResultInterceptor {
        fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, intent: Intent?)
    }

    companion object {
        const val EXTRA_CONFIG = "ih_sdk_web_config"
        const val EXTRA_ID = "ih_sdk_web_id"
        const val EXTRA_URL = "ih_sdk_web_url"
        const val CLOSE_ACTION = "ih_sdk_web_view_close"

        private var onActivityResultInterceptor: OnActivityResultInterceptor? = null

        @JvmStatic
        fun setOnActivityResultInterceptor(interceptor: OnActivityResultInterceptor?) {
            onActivityResultInterceptor = interceptor
        }
    }
}
