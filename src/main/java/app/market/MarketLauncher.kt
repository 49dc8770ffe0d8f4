package app.market

import android.content.Intent
import android.net.Uri
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.LogUtils

/**
 * Opens an app's page in the device's app market (market://details?id=<package>).
 */
object MarketLauncher {

    /**
     * Returns whether a market took the request.
     */
    fun openMarket(packageName: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppUtils.getContext().startActivity(intent)
            true
        } catch (e: Exception) {
            LogUtils.e("MarketLauncher", "no market for $packageName: ${e.message}")
            false
        }
    }
}
