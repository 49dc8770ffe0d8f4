package app.market

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.zenritec.sdk.lib.utils.AppUtils

/**
 * Opens this app's page in an app market.
 */
object AppMarket {

    fun openMarket(marketPackage: String) {
        val app = AppUtils.getApp()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
            .setPackage(marketPackage)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            app.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The requested market is not available on this device.
        }
    }
}
