/*
 * Fetches update info for the current SDK version and app name through CheckUpdateService, and
 * when UpdatePolicy.shouldShow agrees, starts CheckUpdateActivity with the info as JSON. The
 * request is asynchronous: the result arrives in the FailableCallback, a null body is ignored and
 * failures are only logged. The single shared instance is held in the companion.
 */
package update

import android.content.Intent
import app.http.subscribeListener
import app.network2.ApiClient
import app.pay.PayDispatcher
import callback.FailableCallback
import com.google.gson.Gson
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.module.update.api.CheckUpdateService
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean
import com.zenritec.sdk.module.update.ui.CheckUpdateActivity
import updater.UpdatePolicy

/**
 * Asks the update server whether this app version has an update, and shows the update prompt
 * (CheckUpdateActivity) when the policy allows.
 */
class UpdateManager private constructor() {

    fun showUpdateViewIfPossible() {
        ApiClient.getInstance().create(CheckUpdateService::class.java)
            .checkUpdate(AppConfig.sdkVersion, AppConfig.appName)
            .subscribeListener(object : FailableCallback<AppUpdateInfoBean> {
                override fun onSuccess(data: AppUpdateInfoBean?) {
                    // Forced updates always pass; optional ones pass only once a day has gone by
                    // since the last recorded time.
                    if (data != null && UpdatePolicy.shouldShow(data)) {
                        show(data)
                    }
                }

                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    LogUtils.error("UpdateManager", failMessage.message)
                }
            })
    }

    private fun show(info: AppUpdateInfoBean) {
        // Prefers the top activity; when only the application context is available, NEW_TASK is
        // needed to start an activity from a non-activity context.
        val context = PayDispatcher.getInstance().topActivity ?: AppUtils.getApp()
        // The bean travels as a Gson JSON string under "updateInfo", so the activity must parse it
        // back with the same field names.
        val intent = Intent(context, CheckUpdateActivity::class.java).putExtra("updateInfo", Gson().toJson(info))
        if (context === AppUtils.getApp()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        private val instance = UpdateManager()

        @JvmStatic
        fun getInstance(): UpdateManager = instance
    }
}
