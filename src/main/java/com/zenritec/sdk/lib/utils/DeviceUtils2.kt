package com.zenritec.sdk.lib.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import java.util.UUID

/**
 * Facts about this app (version, package, name, icon, user agent) and the apps installed beside it
 * (WeChat, QQ, Alipay, app markets).
 */
object DeviceUtils2 {

    private const val WECHAT = "com.tencent.mm"
    private const val QQ = "com.tencent.mobileqq"
    private const val ALIPAY = "com.eg.android.AlipayGphone"

    /**
     * This app's package name.
     */
    val bundleId: String
        get() = AppUtils.getApp().packageName

    /**
     * True on Huawei devices, where the Huawei data-sharing agreement can be queried.
     */
    val isHwDataSharingSupported: Boolean
        get() = "HUAWEI".equals(Build.MANUFACTURER, ignoreCase = true)

    /**
     * This app's version name, "" when it can't be read.
     */
    fun getAppVersion(): String {
        val app = AppUtils.getApp()
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * The system's HTTP user agent followed by this app's package and version.
     */
    @JvmStatic
    fun getUserAgent(): String {
        val system = System.getProperty("http.agent") ?: ""
        return "$system $bundleId/${getAppVersion()}".trim()
    }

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

    fun isWeChatInstalled(): Boolean = isAppInstalled(WECHAT)

    fun hasQQ(): Boolean = isAppInstalled(QQ)

    fun isAlipayInstalled(): Boolean = isAppInstalled(ALIPAY)

    /**
     * No login SDK for login channel "6" is part of this app, so it is never available.
     */
    fun isChannelSix(): Boolean = false

    /**
     * No login SDK for login channel "7" is part of this app, so it is never available.
     */
    fun isChannelSeven(): Boolean = false

    /**
     * A random state for a WeChat authorization request.
     */
    fun generateState(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * This app's name as the launcher shows it.
     */
    fun getAppName(): String = getAppLabel(AppUtils.getApp(), bundleId)

    @JvmStatic
    fun getAppLabel(context: Context, packageName: String?): String {
        if (packageName.isNullOrEmpty()) {
            return ""
        }
        return try {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun getAppIcon(context: Context, packageName: String?): Drawable? {
        if (packageName.isNullOrEmpty()) {
            return null
        }
        return try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * This app's own icon.
     */
    @JvmStatic
    fun getDefaultIcon(): Drawable? = getAppIcon(AppUtils.getApp(), bundleId)

    /**
     * The first app market of ChannelUtils.getAllMarkets() installed here, or null.
     */
    fun getMarketPackage(): String? = ChannelUtils.getAllMarkets().firstOrNull { isAppInstalled(it) }
}
