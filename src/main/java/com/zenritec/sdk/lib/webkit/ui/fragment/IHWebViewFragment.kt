/*
 * Builds the overlay's views in code: a FrameLayout root holds a vertical page, with an optional
 * title bar above a web view that fills the rest. Page start, finish and error events go through
 * WebViewManager under webId. Teardown is split between two callbacks: the close receiver and the
 * web view are released in onDestroyView, and the listener hears of the close in onDestroy.
 */
package com.zenritec.sdk.lib.webkit.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.messaging.MessageBridge
import app.router.params.WebViewFragmentManager
import app.router2.Router
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigBean
import com.zenritec.sdk.lib.webkit.manager.WebViewManager
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewClient
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHNormalWebViewTitleBar

/**
 * A web page in an overlay over the current activity (WebViewFragmentManager adds it with the
 * arguments `ih_sdk_web_id`, `ih_sdk_web_url`, `ih_sdk_web_config`). Its width and height are the
 * config's percentages of the screen (0 or 1 for the whole screen), centred and moved by the
 * offsets. It closes on its close button and on the router event `ih_sdk_web_view_close`, and
 * tells the listener registered under its id.
 */
class IHWebViewFragment : Fragment() {

    private var webId: Int = -1
    private var webView: IHWebView? = null

    private val closeReceiver = MessageBridge.MessageReceiver { _, _ ->
        ThreadManager.post(Runnable { close() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        val args = arguments
        // With no arguments or no id, webId stays -1, and WebViewManager then finds no listener
        // for it, since its ids start at 1.
        webId = args?.getInt("ih_sdk_web_id", -1) ?: -1
        val url = args?.getString("ih_sdk_web_url")
        val config: IHWebViewConfigBean? = args?.getParcelable("ih_sdk_web_config")

        val metrics = resources.displayMetrics
        val page = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(if (config?.isTranslucent == true) Color.TRANSPARENT else Color.WHITE)
            // Offsets are applied as translation, so the page is laid out centred first and then
            // shifted by that many pixels, touch area included.
            translationX = (config?.fragmentLeftMargin ?: 0).toFloat()
            translationY = (config?.fragmentTopMargin ?: 0).toFloat()
        }
        val titleBarConfig = config?.titleBarConfig
        val webView = IHWebView(activity)
        this.webView = webView
        if (titleBarConfig?.isHideTitleBar != true) {
            val titleBar = IHNormalWebViewTitleBar(activity)
            titleBarConfig?.let { titleBar.setConfig(it) }
            // Back walks the web view's history first and closes the overlay only when there is
            // nothing to go back to.
            titleBar.onBack = { if (webView.canGoBack()) webView.goBack() else close() }
            titleBar.onClose = { close() }
            page.addView(titleBar.view)
        }
        if (config?.isTranslucent == true) {
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
        // Height 0 with weight 1 gives the web view all the height the title bar leaves.
        page.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        webView.setWebViewStatusCallback(object : IHWebViewClient.PageStatusListener {
            override fun onPageStarted2(url: String?) {
                WebViewManager.notifyStart(webId)
            }

            override fun onPageFinished2(url: String?) {
                WebViewManager.notifyLoad(webId, url)
            }

            override fun onPageError(url: String?, errorCode: Int, msg: String?) {
                WebViewManager.notifyError(webId, url, errorCode, msg)
            }
        })

        val root = FrameLayout(activity)
        root.addView(
            page,
            FrameLayout.LayoutParams(
                sizeOf(metrics.widthPixels, config?.fragmentWidth ?: 0),
                sizeOf(metrics.heightPixels, config?.fragmentHeight ?: 0),
                Gravity.CENTER
            )
        )
        // Any post of the close event closes this overlay; the receiver posts close() through
        // ThreadManager rather than calling it directly.
        Router.register(CLOSE_ACTION, closeReceiver)
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
        return root
    }

    /**
     * Removes this overlay (and the mask when it is the last one).
     */
    fun close() {
        // Returns without doing anything when the fragment is detached or has no tag, because
        // removeFragment is given the tag.
        val activity = activity ?: return
        val tag = tag ?: return
        WebViewFragmentManager.removeFragment(activity, tag)
        WebViewFragmentManager.removeOverlay(activity)
    }

    override fun onDestroyView() {
        // Unregistering here keeps a close event from reaching a fragment whose view is gone; the
        // web view is taken out of its parent before destroy.
        Router.unregister(CLOSE_ACTION, closeReceiver)
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // notifyClose also removes the listener, so later events under this id find nothing.
        WebViewManager.notifyClose(webId)
        super.onDestroy()
    }

    private fun sizeOf(total: Int, percent: Int): Int {
        // Percentages up to 1, or 100 and above, mean the whole side; e.g. a width of 1080 with 80
        // gives 1080*80/100 = 864, while 1 gives 1080.
        return if (percent <= 1 || percent >= 100) total else total * percent / 100
    }

    companion object {
        private const val CLOSE_ACTION = "ih_sdk_web_view_close"
    }
}
