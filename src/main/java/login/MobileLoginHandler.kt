/*
 * Decides whether a mobile login is needed and launches the matching login screen.
 * startLoginActivity first lets the base provider handle the call. It then either switches an open
 * login UI to the overseas fragment by local broadcast, or picks one of four activities. The
 * choice depends on screen orientation, the configured orientation type and pad detection, and the
 * prefilled phone number and third-party channel list go along as extras. isLoginRequired reads
 * the current account from AccountComponent and uses LoginStateChecker when none is stored.
 */
package login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.login.LoginSupportType
import app.login.OrientationType
import account.AccountComponent
import broadcast.LocalBroadcastHelper
import callback2.FailureListener
import callback2.SuccessListener
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.mobile.LandScapeMobileLoginActivity
import com.zenritec.sdk.module.account.mobile.MobileDialogLoginActivity as LandScapeMobilePadDialogLoginActivity
import com.zenritec.sdk.module.account.mobile.MobileHalfLoginActivity as PortraitMobileHalfLoginActivity
import com.zenritec.sdk.module.account.mobile.PortraitMobileLoginActivity
import helper.DeviceTypeHelper
import helper.LoginStateChecker
import loginhandler.LoginConfigProvider
import overseas.OverseasLoginFragment

class MobileLoginHandler : LoginConfigProvider() {

    override fun startLoginActivity(
        context: Context?,
        config: IHLoginConfig?,
        loginHandleInfoCallback: SuccessListener,
        failureCallback: FailureListener?
    ) {
        super.startLoginActivity(context, config, loginHandleInfoCallback, failureCallback)
        // OnlyOverseas skips the activity launch; only the broadcast carrying the overseas
        // fragment's class name is sent.
        if (config?.loginSupportType == LoginSupportType.OnlyOverseas) {
            LocalBroadcastHelper.getInstance()
                .send(
                    "account_ui_change_login_type_action",
                    Bundle().apply { putString("login_type", OverseasLoginFragment::class.java.name) }
                )
            return
        }
        val phoneLoginParam = getLoginParams()
        val mobile = phoneLoginParam?.get("mobile")?.toString() ?: ""
        val thirdChannels = config?.thirdChannels as ArrayList<String>?
        val intent: Intent
        // Dialog applies only to landscape pads and PortraitHalf only to portrait non-pads; every
        // other case uses the full landscape or portrait activity, e.g. portrait with PortraitHalf
        // on a pad opens PortraitMobileLoginActivity.
        if (DeviceTypeHelper.isLandscape()) {
            if (config?.orientationType == OrientationType.Dialog && DeviceUtils.isPad(AppUtils.getApp().applicationContext)) {
                intent = Intent(context, LandScapeMobilePadDialogLoginActivity::class.java)
            } else {
                intent = Intent(context, LandScapeMobileLoginActivity::class.java)
            }
        } else {
            if (config?.orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(AppUtils.getApp().applicationContext)) {
                intent = Intent(context, PortraitMobileHalfLoginActivity::class.java)
            } else {
                intent = Intent(context, PortraitMobileLoginActivity::class.java)
            }
        }
        // An empty or missing phone number adds no mobile extra rather than a blank one.
        if (!TextUtils.isEmpty(mobile)) {
            intent.putExtra("mobile", mobile)
        }
        if (thirdChannels != null) {
            val bundle = Bundle()
            bundle.putStringArrayList("third_login_list", thirdChannels)
            intent.putExtra("mobile_bundle", bundle)
        }
        // Needed when context is not an Activity; with a null context nothing is started.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    override fun isLoginRequired(): Boolean {
        val loginInStore = AccountComponent.getInstance().getCurrentAccount()
        // A stored account needs login again only when its channel type is "4" and
        // DeviceUtils2.hasQQ() is false; with no stored account the result follows
        // LoginStateChecker.
        loginInStore?.apply {
            if (channelType == "4" && !DeviceUtils2.hasQQ()) {
                return true
            }
        } ?: run {
            if (!LoginStateChecker.isLoggedIn()) {
                return true
            }
        }
        return false
    }

}
