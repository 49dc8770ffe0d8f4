/*
 * Result handler for the bind request from IHBindInputMobileActivity. On success it opens the
 * landscape or portrait code-entry screen with the number, and on failure it shows the fail
 * message. Both paths reset the page status to 0 and do nothing once the activity is destroyed.
 */
package com.zenritec.sdk.module.account.third.bind

import android.content.Intent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ActivityUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import helper.DeviceTypeHelper
import app.account.callback.SuccessListener

class PhoneBindCallback (val activity: IHBindInputMobileActivity, val mobile: String?): SuccessListener {
    override fun onSuccess(message: ResultMessage?) {
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            activity.setPageStatus(0)
            val clazz: Class<*> = if (DeviceTypeHelper.isLandscape()) {
                IHBindInputSMSLandscapeActivity::class.java //横屏
            } else {
                IHBindInputSMSPortraitActivity::class.java  //竖屏
            }
            Intent(activity, clazz).apply {
                // This key has to match the "mobile" extra that IHBindInputSMSActivity.initData
                // reads.
                putExtra("mobile", mobile)
            }.also {
                activity.startActivity(it)
            }
        }
    }

    override fun onFail(failMessage: FailMessage) {
        if(!ActivityUtils.isActivityDestroyed(activity)) {
            activity.setPageStatus(0);
            ToastUtils.showFailMessage(failMessage);
        }
    }
}
