package com.zenritec.sdk.lib.webkit.manager

import app.router.action.EngineFacade
import app.router.params.RouteParams
import app.webview.WebViewListener
import page.PageListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the listener of each open web page (activity or overlay fragment) under the id the page is
 * started with, passes the page's events to it, and turns RouteParams into the parcelable config
 * the page reads. The listener is dropped when the page closes.
 */
object WebViewManager {

    private val nextId = AtomicInteger(0)
    private val listeners = ConcurrentHashMap<Int, PageListener>()

    fun registerListener(listener: WebViewListener?): Int {
        return registerListener(listener?.let { ViewListenerAdapter(it) } as PageListener?)
    }

    fun registerListener(listener: PageListener?): Int {
        val id = nextId.incrementAndGet()
        if (listener != null) {
            listeners[id] = listener
        }
        return id
    }

    fun removeListener(id: Int) {
        listeners.remove(id)
    }

    fun notifyStart(id: Int) {
        listeners[id]?.onStart()
    }

    fun notifyLoad(id: Int, url: String?) {
        listeners[id]?.onLoad(url)
    }

    fun notifyError(id: Int, url: String?, code: Int, message: String?) {
        listeners[id]?.onError(url, code, message)
    }

    /**
     * Tells the listener once that its page closed, and drops it; the game's scheme handler
     * (EngineFacade.setWebConfig) hears every close through its onStart.
     */
    fun notifyClose(id: Int) {
        listeners.remove(id)?.onClose()
        EngineFacade.getSharedEngine().getWebConfig()?.onStart()
    }

    fun toParcelable(config: RouteParams): IHWebViewConfigBean {
        val titleBar = config.titleBarConfig?.toBean() ?: IHWebViewConfigBean.TitleBarConfigBean()
        if (titleBar.navBarTitle == null) {
            titleBar.navBarTitle = config.title
        }
        return IHWebViewConfigBean(
            titleBarConfig = titleBar,
            orientation = config.orientation,
            transitionAnimation = config.animType,
            scene = config.name,
            isTranslucent = config.transparent,
            showLoading = config.showProgress,
            isFloat = config.floating,
            fragmentLeftMargin = config.offsetX,
            fragmentTopMargin = config.offsetY,
            fragmentWidth = config.widthRatio,
            fragmentHeight = config.heightRatio,
        )
    }

    private class ViewListenerAdapter(private val listener: WebViewListener) : PageListener {
        override fun onStart() {}

        override fun onLoad(url: String?) = listener.onLoad(url)

        override fun onError(url: String?, code: Int, message: String?) = listener.onError(url, code, message)

        override fun onClose() = listener.onClose()
    }
}
