package config

import android.app.Activity
import locale.LocaleUtils

/**
 * A configuration change (and a WebView's start) puts the system locale back into an activity's
 * resources; this puts the SDK's language back.
 */
object ConfigurationHandler {

    fun onConfigurationChanged(activity: Activity) {
        val locale = LocaleUtils.getCurrentLocale()
        val resources = activity.resources
        val configuration = resources.configuration
        if (configuration.locales[0] != locale) {
            configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
