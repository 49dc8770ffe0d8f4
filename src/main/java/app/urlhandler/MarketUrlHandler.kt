package app.urlhandler

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.callback2.JsBridgeResponse
import app.market.MarketManager
import com.zenritec.sdk.lib.utils.AppUtils
import common.status.NavigationTarget
import plugin.loader.PluginLoader

/**
 * 处理market://web?id=405或market://details?id=405
 */
class MarketUrlHandler : PluginLoader {
    override fun isLoaded(context: Context, url: String): Boolean {
        return url.startsWith("market://details?") || url.startsWith("market://web?")
    }

    override fun loadPlugin(
        context: Context,
        url: String,
        assistParam: NavigationTarget,
        callbackHandler: JsBridgeResponse
    ): Boolean {
        if (url.startsWith("market://web?")) {
            // 以ACTION_VIEW直接打开该链接
            try {
                // The intent starts from AppUtils.getContext() rather than the given context, with
                // NEW_TASK added; a failure reports code 1 with the exception message and returns
                // false.
                val thisActivity = AppUtils.getContext()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                thisActivity.startActivity(intent)
            } catch (e:Throwable) {
                callbackHandler.reportFailure(1, e.message)
                return false
            }
        } else {
            // 其余链接按id交给MarketManager处理
            val otherAppId = Uri.parse(url).getQueryParameter("id")
            if (otherAppId != null) {
                if (MarketManager.canOpen(otherAppId)) {
                    MarketManager.open(otherAppId)
                } else {
                    MarketManager.openDetail(otherAppId)
                }
            }
        }
        // Reached on every path except a caught launch failure, including a missing id.
        callbackHandler.reportSuccess()
        return true
    }
}
