/*
 * Implements the WeChat payment channel registered under the key weixin. onCreate stores the app
 * id and the application context. payWithChannel parses the prepay JSON, checks the app, stores
 * the callback and the paying activity's name, sends a PayReq and registers lifecycle callbacks.
 * The outcome reaches the caller either through handlePayResult or through a delayed timeout once
 * the paying activity is ready again; whichever runs first clears payCallback, so the other does
 * nothing. Every step is logged through reportPayStatus, which reads payEntity.
 */
package wxpay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import activity.ActivityListener
import androidx.fragment.app.FragmentActivity
import app.credentials.AppCredentials
import app.statistics.PayLogger
import com.google.gson.Gson
import com.zenritec.library.accountsdk.wx.WxPrepayBean
import com.zenritec.sdk.lib.account.model.AccountErrorMessages
import com.zenritec.sdk.lib.auto_service_annotation.Component
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.pay.api.model.PayEneity
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage
import com.zenritec.sdk.lib.pay.api.model.PayStatus
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import paycallback.AppInstalledCallback
import paycallback.PayCallback
import lifecycle.LifecycleHelper
import pay2.PayListenerAdapter
import wechatutil.WeChatUtils as WxApiUtils

@Component(keys = ["weixin"], value = PayListenerAdapter::class)
class WeixinPayHandler : PayListenerAdapter() {
    /**
     * App id read in onCreate. startPayFlow builds its install check from it, while payWithChannel
     * uses the app id inside the prepay data instead.
     */
    var channel: String? = null
    var context: Context? = null
    /**
     * The listener reads payingActivity and payCallback, which are declared further down. That
     * works because it runs only when an activity event arrives, after construction.
     */
    var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? =
        LifecycleHelper.createLifecycleCallbacks(object : ActivityListener {
            override fun onActivityReady(activity: Activity) {
                // Case-sensitive name match. Unregistering and clearing payingActivity happen at
                // once rather than after the delay, so only the first ready event of the paying
                // activity schedules a check.
                if (payingActivity != null && payingActivity.equals(WxApiUtils.getActivityName(activity), false)) {
                    ThreadManager.helper.postDelayed({
                        // payCallback is read when the delayed task runs, not when it is posted,
                        // so a result handled before the delay ends wins and this task does
                        // nothing.
                        val callback = payCallback
                        if (callback != null) {
                            val errorMsg: String = AccountErrorMessages.getErrorMessage(200201)
                            reportPayStatus(55, errorMsg)
                            val payFail = FailMessage()
                            payFail.setCode(200201)
                            payFail.setMessage(AccountErrorMessages.getErrorMessage(200201))
                            callback.onFail(payFail)
                            payCallback = null
                            LogUtils.debug("wx_help", "delayOnActivityResumed. run ===200201")
                        }
                    }, 1500L)
                    LifecycleHelper.unregisterCallbacks(context, lifecycleCallbacks)
                    payingActivity = null
                }
            }
        })
    private var payCallback: PayCallback? = null
    var payEntity: PayEneity? = null
    private var payingActivity: String? = null

    /**
     * Returns true when payment must stop. If the app is not installed it fails with 200001; if
     * the support API level is below the threshold it fails with 200002; each case logs step 52
     * first. It answers the callback passed in, because payWithChannel calls it before storing the
     * field.
     */
    fun checkWeixinAvailable(api: IWXAPI, payCallback: PayCallback?): Boolean {
        if (!api.isWXAppInstalled()) {
            reportPayStatus(52, "微信自检错误(没有安装微信)")
            if (payCallback != null) {
                val payFail = FailMessage()
                payFail.setCode(200001)
                payFail.setMessage(AccountErrorMessages.getErrorMessage(200001))
                payCallback.onFail(payFail)
            }
            return true
        } else if (api.getWXAppSupportAPI() < 620756993) { //微信版本过低,不支持支付
            reportPayStatus(52, "微信自检错误(版本太低不支持支付)")
            if (payCallback != null) {
                val payFail = FailMessage()
                payFail.setCode(200002)
                payFail.setMessage("微信版本过低")
                payCallback.onFail(payFail)
            }
            return true
        }
        return false
    }

    /**
     * Logs under the weixin channel with the current payEntity's product, order, quantity and
     * price, or with empty strings for all four when no payment is active.
     */
    private fun reportPayStatus(@PayStatus.Step i: Int, s: String?) {
        val payment: PayEneity? = this.payEntity
        if (payment != null) {
            PayLogger.logPayStatusWithCurrency(
                "weixin",
                payment.getProductId(),
                payment.getOrderId(),
                payment.getQuantityStr(),
                i,
                payment.getLocalPrice(),
                s,
                "",
                ""
            )
        } else {
            PayLogger.logPayStatusWithCurrency("weixin", "", "", "", i, "", s, "", "")
        }
    }

    override fun startPayFlow(activity: FragmentActivity, appInstalledCallback: AppInstalledCallback?) {
        // 0 when WeChat is installed, else 200001 (as a payment would fail).
        if (WxApiUtils.createWXApi(activity.applicationContext, channel).isWXAppInstalled()) {
            appInstalledCallback?.onResult(0, null)
        } else {
            appInstalledCallback?.onResult(200001, AccountErrorMessages.getErrorMessage(200001))
        }
    }

    override fun onCreate(context: Context): Boolean {
        this.channel = AppCredentials.getAppId("weixin")
        this.context = context.getApplicationContext()
        // A missing or empty app id makes creation report false.
        return !TextUtils.isEmpty(this.channel)
    }

    override fun payWithChannel(
        activity: FragmentActivity,
        payment: PayEneity,
        payParams: String,
        payCallback: PayCallback?
    ) {
        LogUtils.log("weixin pay start")

        try {
            // Set first so that every status logged below, including the failure paths, carries
            // this payment's details.
            this.payEntity = payment
            // Gson returns null for empty input and throws on malformed JSON. The first case lands
            // in the else branch and the second in the catch, and both fail with 200102.
            val prepayData: WxPrepayBean? = Gson().fromJson<WxPrepayBean>(payParams, WxPrepayBean::class.java)
            if (prepayData != null && prepayData.isSuccess() && prepayData.getWeixin_sign() != null) {
                val api = WxApiUtils.createWXApi(
                    activity.getApplicationContext(),
                    prepayData.getWeixin_sign().getAppid()
                )
                //微信自检
                if (checkWeixinAvailable(api, payCallback)) {
                    // Nothing but payEntity has been stored yet, so clearing it is enough before
                    // returning.
                    this.payEntity = null
                    return
                }
                // Callback and activity name are stored before sendReq, so a result or an activity
                // event that arrives afterwards finds them.
                this.payCallback = payCallback
                this.payingActivity = WxApiUtils.getActivityName(activity)

                val req = PayReq()
                req.appId = prepayData.getWeixin_sign().getAppid()
                req.partnerId = prepayData.getWeixin_sign().getPartnerid()
                req.prepayId = prepayData.getWeixin_sign().getPrepayid()
                req.nonceStr = prepayData.getWeixin_sign().getNoncestr()
                req.timeStamp = prepayData.getWeixin_sign().getTimestamp()
                req.packageValue = prepayData.getWeixin_sign().getPackage_android()
                req.sign = prepayData.getWeixin_sign().getSign()
                api.sendReq(req)
                reportPayStatus(53, "")
                //回到发起支付的页面后，若1.5秒内仍未收到支付结果，则按失败处理
                LifecycleHelper.registerCallbacks(this.context, this.lifecycleCallbacks)
            } else {
                reportPayStatus(52, "解析后数据为空:$payParams")
                if (payCallback != null) {
                    val payFail = FailMessage()
                    payFail.setCode(200102)
                    payFail.setMessage("参数错误")
                    payCallback.onFail(payFail)
                    this.payCallback = null
                }
                this.payEntity = null
                this.payingActivity = null
            }
        } catch (e2: java.lang.Exception) {
            reportPayStatus(52, "发生错误:$e2")
            if (payCallback != null) {
                val payFail = FailMessage()
                payFail.setCode(200102)
                payFail.setMessage("发生异常:$e2")
                payCallback.onFail(payFail)
                this.payCallback = null
            }
            this.payEntity = null
            this.payingActivity = null
        }
    }

    override fun onDestroy() {
    }

    /**
     * Every branch logs first and, only while a callback is pending, answers it once and clears
     * payCallback, payingActivity and payEntity; clearing payCallback also turns the pending
     * timeout into a no-op. Codes -5 and -3 map to 200101 with step 61, codes -4 and -2 map to
     * 200100 with step 62, and 0 maps to success with step 60. Any other code maps to 200101 with
     * step 61.
     */
    fun handlePayResult(resp: BaseResp) {
        LogUtils.debug("WXHelp handlerPayWXResult errCode:" + resp.errCode + "  errStr:" + resp.errStr)
        when (resp.errCode) {
            -5 -> {
                reportPayStatus(61, "不支持该支付操作 errCode:" + resp.errCode + "msg:" + resp.errStr)
                //不支持错误
                if (payCallback != null) {
                    val payFail = FailMessage()
                    payFail.setCode(200101)
                    payFail.setMessage("pay type is not support:" + resp.errStr)
                    payCallback!!.onFail(payFail)
                    payCallback = null
                    payingActivity = null
                    payEntity = null
                }
            }
            -4 -> {
                reportPayStatus(62, "用户拒绝支付操作")
                //授权失败
                if (payCallback != null) {
                    val payFail = FailMessage()
                    payFail.setCode(200100)
                    payFail.setMessage("user denied:" + resp.errStr)
                    payCallback!!.onFail(payFail)
                    payCallback = null
                    payingActivity = null
                    payEntity = null
                }
            }
            -3 -> {
                reportPayStatus(61, "支付失败 errCode:" + resp.errCode + "msg:" + resp.errStr)
                //支付失败
                if (payCallback != null) {
                    val payFail = FailMessage()
                    payFail.setCode(200101)
                    payFail.setMessage("pay to weixin error:" + resp.errStr)
                    payCallback!!.onFail(payFail)
                    payCallback = null
                    payingActivity = null
                    payEntity = null
                }
            }
            -2 -> {
                reportPayStatus(62, "用户取消支付操作")
                // 用户取消
                if (payCallback != null) {
                    val payFail = FailMessage()
                    payFail.setCode(200100)
                    payFail.setMessage("user cancel:" + resp.errStr)
                    payCallback!!.onFail(payFail)
                    payCallback = null
                    payingActivity = null
                    payEntity = null
                }
            }
            0 -> {
                reportPayStatus(60, "支付成功")
                //支付成功
                if (this.payCallback != null) {
                    val payResult = PayResultMessage()
                    payResult.setCode("0")
                    payResult.setMsg("success")
                    payResult.setOriginalInfo(resp.errStr)
                    // Success carries code "0" and keeps the response's errStr as the original
                    // info.
                    this.payCallback!!.onPaySuccess(payResult)
                    this.payCallback = null
                    this.payingActivity = null
                    this.payEntity = null
                }
            }
            else -> {
                // The fallback text is used only for the log; the callback below still gets the
                // raw errStr, which may be empty.
                val backMsg =
                    if (TextUtils.isEmpty(resp.errStr)) "可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等!" else resp.errStr
                reportPayStatus(61, "msg:$backMsg")
                //发送失败
                if (this.payCallback != null) {
                    val payFail: FailMessage = FailMessage()
                    payFail.setCode(200101)
                    payFail.setMessage(resp.errStr)
                    this.payCallback!!.onFail(payFail)
                    this.payCallback = null
                    this.payingActivity = null
                    this.payEntity = null
                }
            }
        }
    }
}
