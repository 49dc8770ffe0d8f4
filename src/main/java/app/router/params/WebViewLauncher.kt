/*
 * Opens a URL in a separate web view activity chosen from RouteParams, passing the listener's id,
 * the URL and the parcelled config as intent extras. Launch failures are logged, reported to the
 * listener and unregister it, and a transition animation is then applied when the context is an
 * Activity.
 */
package app.router.params

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.pay.PayDispatcher
import app.webview.WebViewListener
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.UrlUtils
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.manager.WebViewManager
import com.zenritec.sdk.lib.webkit.ui.page.IHFloatLandScapeWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHFloatPortraitWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalLandScapeTransparentWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalLandScapeWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitTransparentWebViewActivity
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity

object WebViewLauncher {

    @JvmStatic
    fun open(context: Context?, url: String?, config: RouteParams, listener: WebViewListener?) {
        if (url.isNullOrEmpty()) {
            listener?.onError(url, -1, "url is empty")
            return
        }

        if (context == null) {
            listener?.onError(url, -1, "context is null")
            return
        }

        // 1️⃣ 注册回调
        val webId = WebViewManager.registerListener(listener)

        UrlUtils.init(context)

        // 3️⃣ 选择 Activity 类
        val activityClass = if (config.orientation == 1) {
            if (config.floating) {
                // 悬浮态
                IHFloatPortraitWebViewActivity::class.java
            } else {
                // 正常态
                if (config.transparent) {
                    // 透明
                    IHNormalPortraitTransparentWebViewActivity::class.java
                } else {
                    // 不透明
                    IHNormalPortraitWebViewActivity::class.java
                }
            }
        } else {
            if (config.floating) {
                // 悬浮态
                IHFloatLandScapeWebViewActivity::class.java
            } else {
                // 正常态
                if (config.transparent) {
                    // 透明
                    IHNormalLandScapeTransparentWebViewActivity::class.java
                } else {
                    // 不透明
                    IHNormalLandScapeWebViewActivity::class.java
                }
            }
        }

        // 4️⃣ 构建 Intent
        val intent = Intent(context, activityClass).apply {
            // These extra keys match the fragment arguments WebViewFragmentManager.openWebView
            // builds.
            putExtra("ih_sdk_web_config", WebViewManager.toParcelable(config))
            putExtra("ih_sdk_web_id", webId)
            putExtra("ih_sdk_web_url", url)
        }

        // 5️⃣ Activity / 非 Activity 处理
        val isActivityContext = context is Activity
        if (!isActivityContext) {
            // Starting an activity from a non-Activity context requires NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // 6️⃣ 启动
        try {
            // The transition below still runs after a caught failure.
            PayDispatcher.getInstance().startActivity(context, intent)
        } catch (t: Throwable) {
            LogUtils.error("WebViewActivity", t.message)
            listener?.onError(url, -1, t.message ?: t.toString())
            WebViewManager.removeListener(webId)
        }

        // 7️⃣ 转场动画（Activity 专属）
        if (config.floating) {
            // 悬浮
            val act = context as? Activity
            // Floating pages fade in whatever animType says, and only when the context is an
            // Activity.
            act?.overridePendingTransition(R.anim.activity_alpha_in, 0)
        } else if (isActivityContext) {
            // animType 1 slides up from the bottom; 2 also slides the current page out to the
            // left; other values keep the default transition.
            if (config.animType == 1) {
                (context as Activity).overridePendingTransition(
                    R.anim.push_bottom_in,
                    0
                )
            } else if (config.animType == 2) {
                (context as Activity).overridePendingTransition(
                    R.anim.zenritec_sdk_anim_slide_right_in,
                    R.anim.zenritec_sdk_anim_slide_left_out
                )
            }
        }
    }
}
