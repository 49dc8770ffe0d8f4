package com.zenritec.sdk.lib.utils

import android.content.pm.PackageManager

/**
 * Facts about this app and the apps installed beside it.
 */
object AppInfoHolder {

    /**
     * The app key the SDK was started with (AppConfig keeps it as appSecret).
     */
    @JvmStatic
    fun getAppKey(): String = AppConfig.appSecret

    /**
     * This app's version name, "" when it can't be read; the ad report sends it as app_version.
     */
    @JvmStatic
    fun getUniqueId(): String {
        val app = AppUtils.getApp()
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun isAppInstalled(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        return try {
            AppUtils.getApp().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
