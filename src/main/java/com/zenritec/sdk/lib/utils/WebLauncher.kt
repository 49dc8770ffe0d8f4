package com.zenritec.sdk.lib.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a web address outside the app, in the device's browser.
 */
object WebLauncher {

    @JvmStatic
    fun openInBrowser(url: String, activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
