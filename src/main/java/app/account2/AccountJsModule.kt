/*
 * Exposes account actions to web pages through a JS bridge: each annotated method handles one
 * action, reads its inputs from the Uri query, calls the AccountComponent singleton (or
 * PayDispatcher, AbTestManager and device helpers) and answers through the JsBridgeResponse.
 * Failures go out as respond(1, code, message), and successes go out as reportSuccess or
 * reportSuccessWithData with a map payload. The module holds no state of its own, so account data
 * is read fresh from AccountComponent on every call. One path defers its answer: an access-token
 * failure with certain codes queues a retry instead of replying.
 */
package app.account2

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import account.AccountComponent
import account.todo.TodoManager
import app.account.callback.SuccessListener
import app.callback2.JsBridgeResponse
import app.network.SafeInfo
import app.abtest.AbTestManager
import com.zenritec.sdk.lib.account.model.AccountErrorMessages
import com.zenritec.sdk.lib.account.model.TodoItem
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.NetworkUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import app.platform2.PlatformComponent
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import verifycode.SmsCodeType as BindType
import app.pay.PayDispatcher
import helper.ContextUtils as ActivityFinder

@WebKitModule(desc = "账号中心")
class AccountJsModule {
    @WebKitJSMethod(action = "bind_mobile_with_sms")
    fun bindMobileWithSms(context: Context, uri: Uri, callback: JsBridgeResponse) {
        // Missing parameters become empty strings, so the single isEmpty check below rejects both
        // absent and blank values.
        val mobile = uri.getQueryParameter("mobile") ?: ""
        val sms = uri.getQueryParameter("sms") ?: ""
        // A null lookup stays null and is rejected below; a non-null result must be a
        // FragmentActivity for this cast to succeed.
        val activity = ActivityFinder.findActivity(context) as FragmentActivity?
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(sms) || activity == null) {
            // Any missing input or activity is answered with code 102 and its text from
            // AccountErrorMessages, and the account component is never called.
            callback.respond(1,
                             102,
                             AccountErrorMessages.getErrorMessage(102))

            return
        }
        // The activity, mobile and sms are handed to loginWithWechat, and the listener turns the
        // outcome into the bridge reply.
        AccountComponent.getInstance()
            .loginWithWechat(activity, mobile, sms, object : SuccessListener {
                override fun onSuccess(message: ResultMessage?) {
                    callback.reportSuccess()
                }
                override fun onFail(message: FailMessage?) {
                    // A null FailMessage sends no reply, so the page receives no answer for that
                    // call.
                    if (message != null) {
                        callback.respond(1,
                                         message.code,
                                         message.message)
                    }

                }
            })


    }

    @WebKitJSMethod(action = "get_accesstoken")
    fun getAccessToken(uri: Uri, callback: JsBridgeResponse) {
        // force_refresh 为 1 时强制刷新
        val forceRefresh = uri.getQueryParameter("force_refresh") ?: "0"
        // A forced refresh is requested only when force_refresh is exactly "1"; an absent
        // parameter defaults to "0" and is treated like any other value.
        AccountComponent.getInstance().onLoginResult(forceRefresh == "1", object : SuccessListener {
            override fun onSuccess(message: ResultMessage) {
                // The token is read from currentAccount after success; a null account or token
                // yields an empty "accessToken" string rather than an error.
                val iHAccountBean = AccountComponent.getInstance().currentAccount

                val kv = HashMap<String, Any?>()
                kv["accessToken"] = iHAccountBean?.appAccessToken ?: ""
                callback.reportSuccessWithData(kv)
            }

            override fun onFail(message: FailMessage) {
                LogUtils.d("getAccessToken",message.toString())

                if (message.code == 261 || message.code == 260) {
                    TodoManager.getInstance().addTodo(TodoItem().apply {
                        setPersistent(true)
                        setAction {
                            getAccessToken(uri, callback)
                        }
                        setTag("getAccessToken_jsBridge")
                    })
                } else {
                    // Any other failure code is passed straight to the page.
                    callback.respond(1, message.code, message.message)
                }
            }
        })

    }



    @WebKitJSMethod(action = "get_appinfo")
    fun getAppInfo(callback: JsBridgeResponse) {
        val map = HashMap<String, Any?>()
        val appConfig = AppConfig
        // Each key is filled from the source named on its line; the web side reads these exact key
        // strings, so renaming a key or swapping its source changes what pages receive.
        map["appid"] = appConfig.sdkVersion
        val userInfo = AccountComponent.getInstance().currentAccount
        // User fields are added only when isHwAccountBound is true and an account exists;
        // otherwise these keys are absent from the map, not empty.
        if (AccountComponent.getInstance().isHwAccountBound && userInfo != null) {

            map["uid"] = userInfo.safeUid
            map["rawuid"] = userInfo.userid
            map["showuid"] = userInfo.showUid
            // For example, an account with an empty mobile reports thirdExtraInfo_mobile in
            // "mobile" instead.
            map["mobile"] = userInfo.mobile.ifEmpty {
                userInfo.thirdExtraInfo_mobile
            }
            map["email"] = userInfo.email

        }
        map["appversion"] = DeviceUtils2.getAppVersion()
        map["bundleid"] = DeviceUtils2.bundleId
        map["sdkversion"] = appConfig.channel
        map["appchannel"] = appConfig.appName
        map["platform"] = "android"
        map["os"] = Build.VERSION.SDK_INT.toString()
        map["deviceid"] = DeviceUtils.getDeviceId()
        map["lang"] = appConfig.language.value
        map["model"] = DeviceUtils.model
        map["brand"] = Build.BRAND
        map["devicePlatform"] = Build.BRAND + " " + DeviceUtils.model
        map["uniondid"] = PlatformComponent.unionId
        map["langregion"] = appConfig.regionType.value
        map["servertime"] = TimeUtils.getServerTime().toString()
        map["groupId"] = DeviceUtils.getGroupId()
        // Falls back to "2" when there is no account or its channelType is null.
        map["channel"] = userInfo?.channelType ?: "2"
        map["sessionId"] = appConfig.appId
        map["safeos"] = SafeInfo.getSafeOs()
        map["safemodel"] = SafeInfo.getSafeModel()
        map["resolution"] = ActivityHelper.getResolution(AppUtils.getApp())
        // Reported as the string "1" or "0", not as a boolean.
        map["isPad"] = if (DeviceUtils.isPad(AppUtils.getApp())) "1" else "0"
        map["region"] = appConfig.deviceToken
        map["areaCode"] = appConfig.userId
        // 网络状态
        map["network"] = when {
            // getNetworkType is called once per branch; 2, 1 and 0 map to the labels shown, and
            // any other value becomes "未知".
            NetworkUtils.getNetworkType() == 2 -> "wifi"
            NetworkUtils.getNetworkType() == 1 -> "4G"
            NetworkUtils.getNetworkType() == 0 -> "未联网"
            else -> "未知"
        }
        //abTest 参数
        val pendingConfig = AbTestManager.pendingConfig
        val config = AbTestManager.config
        // Each AB test map is added only when non-empty, so a missing key means no config of that
        // kind.
        if (pendingConfig.isNotEmpty()) {
            map["abTestCommonData"] = pendingConfig
        }
        if (config.isNotEmpty()) {
            map["serverABTestCommonData"] = config
        }

        callback.reportSuccessWithData(map)

    }

    @WebKitJSMethod(action = "get_utoken")
    fun getUToken(callback: JsBridgeResponse) {
        val map = HashMap<String, Any?>()
        // When unbound or without an account the reply is a success carrying an empty map.
        if (AccountComponent.getInstance().isHwAccountBound && AccountComponent.getInstance().currentAccount != null) {
            map["utoken"] = AccountComponent.getInstance().currentAccount?.uToken ?: ""
        }
        callback.reportSuccessWithData(map)
    }

    /**
     * 登录
     * @param callback JsBridgeResponse
     */
    @WebKitJSMethod(action = "login")
    fun login(callback: JsBridgeResponse) {
        // Only notifies the listener if one is set, and reports success at once without waiting
        // for the login outcome.
        AccountComponent.getInstance().getListener()?.wantsToLogin()
        callback.reportSuccess()
    }

    /**
     * 登出
     * @param callback JsBridgeResponse
     */
    @WebKitJSMethod(action = "logout")
    fun logout(callback: JsBridgeResponse) {
        // Like login, success is reported immediately whether or not a listener exists.
        AccountComponent.getInstance().getListener()?.wantsToLogout()
        callback.reportSuccess()
    }

    /**
     * 退出登录并退出app
     * @param callback JsBridgeResponse
     */
    @WebKitJSMethod(action = "exit_and_logout")
    fun exitAndLogout(callback: JsBridgeResponse) {
        // The pay dispatcher is reset first; logout then sends the only reply for this action.
        PayDispatcher.getInstance().reset()
        logout(callback)
    }

    /**
     * 绑定手机号
     * @param uri Uri
     * @param callback JsBridgeResponse
     */
    @WebKitJSMethod(action = "send_bind_sms_with_mobile")
    fun sendBindSmsWithMobile(uri: Uri, callback: JsBridgeResponse) {
        val mobile = uri.getQueryParameter("mobile") ?: ""
        // Same rejection as bindMobileWithSms: an empty mobile gets code 102 and no bind request.
        if (TextUtils.isEmpty(mobile)) {
            callback.respond(1,
                             102,
                             AccountErrorMessages.getErrorMessage(102))
            return
        }
        // The mobile is bound with BindType.BINDPHONENUM, and as above a null FailMessage produces
        // no reply.
        AccountComponent.getInstance()
            .bindThirdParty(BindType.BINDPHONENUM, mobile, object : SuccessListener {
                override fun onSuccess(message: ResultMessage?) {
                    callback.reportSuccess()
                }

                override fun onFail(message: FailMessage?) {
                    if (message != null) {
                        callback.respond(1,
                                         message.code,
                                         message.message)
                    }
                }
            })
    }


}
