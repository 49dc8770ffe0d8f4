package app.market

import app.platform2.PlatformComponent
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.LogUtils

/**
 * Opens one of the vendor's apps by its platform app id: the app itself when it is installed,
 * otherwise its page in the app market. The package comes from the platform's app list
 * (PlatformComponent.appInfoMap); an id not in the list is taken as the package itself.
 */
object MarketManager {

    private fun packageOf(appId: String): String =
        PlatformComponent.appInfoMap[appId]?.app_scheme?.takeIf { it.isNotEmpty() } ?: appId

    fun canOpen(appId: String): Boolean {
        return AppUtils.getContext().packageManager.getLaunchIntentForPackage(packageOf(appId)) != null
    }

    fun open(appId: String) {
        val context = AppUtils.getContext()
        val intent = context.packageManager.getLaunchIntentForPackage(packageOf(appId)) ?: return
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.e("MarketManager", "cannot open $appId: ${e.message}")
        }
    }

    fun openDetail(appId: String) {
        MarketLauncher.openMarket(packageOf(appId))
    }
}
