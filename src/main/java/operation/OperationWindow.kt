/*
 * Fetches the server's popup for this app and, once OperationViewPresenter runs the open step,
 * opens its URL as a transparent page on a FragmentActivity. The activity and tag fields describe
 * the page on screen: they are set when getPageUrl returns a tag and cleared in that page's
 * onClose, and hide depends on them to find what to close. Listeners given to hide wait in
 * closeListeners until the page closes.
 */
package operation

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.http.subscribeListener
import app.network2.ApiClient
import app.pay.PayDispatcher
import app.popup.api.PopupApi
import app.router.action.EngineFacade
import app.router.params.RouteParams
import callback.FailableCallback
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.platform.operation.api.ZenriTecPopInfo
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import core.OperationViewPresenter
import page.PageListener
import java.lang.ref.WeakReference

/**
 * The operation window: the page of the popup the operation server has for the game (PopupApi),
 * shown in an overlay over the game once OperationViewPresenter lets it. Its listener hears
 * whether a window showed, and when it closed.
 */
object OperationWindow {

    interface Listener {
        fun onResult(result: Boolean)

        fun onClose()
    }

    /**
     * Held weakly so a shown window does not keep its activity alive. It is empty, together with a
     * null tag, whenever no window is recorded.
     */
    private var activity = WeakReference<FragmentActivity>(null)
    private var tag: String? = null
    /**
     * Filled by hide, notified and emptied in the page's onClose.
     */
    private val closeListeners = mutableListOf<Listener>()

    /**
     * Asks the server for the popup; requestCode is the game's id for the window.
     */
    fun show(context: Context, requestCode: Int, listener: Listener) {
        val params = mapOf(
            "appid" to AppConfig.sdkVersion,
            "platform" to "android",
            "appversion" to DeviceUtils2.getAppVersion(),
        )
        subscribeListener(
            ApiClient.getInstance().create(PopupApi::class.java).fetchPopup(params),
            object : FailableCallback<ZenriTecPopInfo> {
                override fun onSuccess(data: ZenriTecPopInfo?) {
                    val url = data?.url
                    // A failed parse or an empty URL reports false, and nothing is opened.
                    if (url.isNullOrEmpty()) {
                        listener.onResult(false)
                        return
                    }
                    // open runs only when OperationViewPresenter runs this Runnable, possibly
                    // later, so onResult(true) comes from open rather than from here.
                    OperationViewPresenter.getInstance().present(Runnable { open(context, url, requestCode, listener) })
                }

                override fun onFailure(failure: ZenriTecFailMessage) {
                    LogUtils.error("OperationWindow", failure.toString())
                    listener.onResult(false)
                }
            })
    }

    /**
     * Closes the window that shows; the listener hears onResult(false) when none does.
     */
    fun hide(listener: Listener) {
        val shown = activity.get()
        val shownTag = tag
        // With no recorded window, this listener is not kept.
        if (shown == null || shownTag == null) {
            listener.onResult(false)
            return
        }
        // Kept before the removal starts so it hears onClose when the page goes. onResult(true)
        // means closing was requested, not that it has finished.
        closeListeners.add(listener)
        listener.onResult(true)
        EngineFacade.getSharedEngine().removeFragmentAsync(shown, shownTag)
        EngineFacade.getSharedEngine().forceRemoveOverlayAsync(shown)
    }

    private fun open(context: Context, url: String, requestCode: Int, listener: Listener) {
        // Uses the given context if it is a FragmentActivity; otherwise uses the top activity that
        // PayDispatcher tracks.
        val host = context as? FragmentActivity ?: PayDispatcher.getInstance().topActivity as? FragmentActivity
        val params = RouteParams.Builder().setTransparent(true).requestCode(requestCode).build()
        val shownTag = EngineFacade.getSharedEngine().getPageUrl(host, url, params, object : PageListener {
            override fun onStart() {}

            override fun onLoad(url: String?) {}

            override fun onError(url: String?, code: Int, message: String?) {}

            // State is cleared before any listener runs, so a listener that calls show or hide
            // sees no window.
            override fun onClose() {
                tag = null
                activity = WeakReference(null)
                listener.onClose()
                closeListeners.forEach { it.onClose() }
                closeListeners.clear()
            }
        })
        // A null tag means no page was opened; the state stays as it was and the listener hears
        // false.
        if (shownTag != null) {
            activity = WeakReference(host)
            tag = shownTag
        }
        listener.onResult(shownTag != null)
    }
}
