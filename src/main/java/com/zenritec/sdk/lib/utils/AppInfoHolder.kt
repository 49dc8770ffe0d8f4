package com.zenritec.sdk.lib.utils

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
    fun getUniqueId(): String = DeviceUtils2.getAppVersion()

    @JvmStatic
    fun isAppInstalled(packageName: String?): Boolean = DeviceUtils2.isAppInstalled(packageName)

    /** The last QQ authorization the user gave (token, open id, lifetime). */
    @JvmStatic
    var qqToken: com.zenritec.sdk.lib.account.model.third.QqTokenBean? = null
        private set

    @JvmStatic
    fun saveQqToken(token: com.zenritec.sdk.lib.account.model.third.QqTokenBean?) {
        qqToken = token
    }
}
