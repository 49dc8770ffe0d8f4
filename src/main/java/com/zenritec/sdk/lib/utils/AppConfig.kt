/*
 * Holds process-wide SDK settings as mutable fields of one Kotlin object: build and environment
 * flags, device and login identity, consent and launch state, app credentials, language and
 * region. The fields carry no locking, so each read sees whatever the last writer set. init stores
 * the Context, and readMetaData reads a string entry from the app's manifest meta-data.
 */
package com.zenritec.sdk.lib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType
import com.zenritec.sdk.lib.utils.language.IHLanguageType

/**
 * The object keeps a Context in a static field, and this suppresses the lint warning about it.
 */
@SuppressLint("StaticFieldLeak")
object AppConfig {

    /**
     * The object itself, for the callers that reach it as AppConfig.instance or CommonParams.instance.
     */
    @JvmField
    val instance: AppConfig = this

    /**
     * 存储Application的全局Context
     */
    private var context: Context? = null

    /**
     * Each call replaces the stored Context.
     */
    fun init(context: Context) {
        AppConfig.context = context
    }

    /**
     * 是否是debug版本
     */
    var isDebuggable = false

    /**
     * 是否测试环境，默认是false。
     */
    var testEnvironment = false

    var overseas = false


    const val PLATFORM_NAME = "android"

    //获取设备标识
    var deviceToken: String? = null


    //登录标识
    var userId: String? = null
    var loggedIn: Boolean = false

    /**
     * 是否同意《用户协议》和《隐私协议》
     */
    var privacyAgreed: Boolean = false
    const val ACCOUNT_TAG = "account"
    /**
     * 是否第一次启动
     */
    var firstLaunch = false

    /**
     * 环境类型
     */
    var productType: EnvType = EnvType.PRODUCT

    var channel: String = ""

    /***
     * 语言类型
     */
    var language: IHLanguageType = IHLanguageType.CN

    var appName = ""


    var appId = ""
        private set

    // 仅在appId尚未设置时赋值
    fun initAppId(value: String) {
        // The first non-empty value wins: initAppId("a") then initAppId("b") leaves "a", while
        // initAppId("") keeps it empty so a later call can still set it.
        if (AppConfig.appId.length == 0) {
            AppConfig.appId = value
        }
    }


    var sdkVersion: String = ""
    var appSecret: String = ""
    var encodedKey: String = ""
        set(value) {
            // The setter stores the result of EncodeUtils.encode, so reading encodedKey returns
            // the encoded form, not the assigned value.
            field = EncodeUtils.encode(value)
        }
    var brand: String = ""
    /**
     * 是否展示Log
     */
    var showLog = true

    /**
     * 是否开启推送功能
     */
    var isPushEnabled: Boolean = true



    /**
     * 地区
     */
    var regionType: IHLanguageRegionType = IHLanguageRegionType.None

    /**
     * Returns "" when the context is null, the app has no meta-data bundle, the key is absent or
     * its value is empty or not a String, or any exception is thrown (it is logged).
     */
    fun readMetaData(context: Context?, key: String?): String {
        var metaData = ""
        try {
            val pm = context?.packageManager
            // Without GET_META_DATA the returned ApplicationInfo has no metaData bundle.
            val appInfo = context?.let { pm?.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA) }
            val bundle = appInfo?.metaData
            if (bundle != null) {
                if (!TextUtils.isEmpty(bundle.getString(key))) {
                    metaData = bundle.getString(key)!!
                }
            }
        } catch (e: Exception) {
            LogUtils.error(e.toString())
        }
        return metaData
    }


}
