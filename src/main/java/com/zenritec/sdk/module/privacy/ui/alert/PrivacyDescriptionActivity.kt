package com.zenritec.sdk.module.privacy.ui.alert

import account.AccountComponent
import android.os.Bundle
import app.prefs.SpHelper
import app.privacy3.PrivacyConstants
import app.router2.Router
import com.zenritec.sdk.module.privacy.PrivacyComponent
import com.zenritec.sdk.module.privacy.R

/**
 * Shows the (updated) privacy description that PrivacyComponent opens when the policy version is
 * newer than the one the user agreed to (extra new_version, -1 when unknown). Agreeing stores that
 * version for the current user token and sends ih_sdk_action_privacy_confirm; disagreeing sends
 * ih_sdk_action_exit_app. Closing sends ih_sdk_action_privacy_dismiss_dialog and lets the
 * component show the description again.
 */
class PrivacyDescriptionActivity : PrivacyAlertActivity() {

    override fun getTitleText(): String = getString(R.string.ih_privacy_title)

    override fun getContentText(): String = getString(R.string.ih_privacy_description_content)

    override fun onAgree() {
        val version = intent.getIntExtra("new_version", PrivacyConstants.RESULT_UNKNOWN)
        SpHelper.getInstance(PrivacyConstants.SP_CONFIRM_PRIVACY).putInt(AccountComponent.instance.userToken, version)
        PrivacyComponent.getInstance().setAgreeStatus(PrivacyConstants.RESULT_GRANTED)
        Router.emit(PrivacyConstants.ACTION_CONFIRM, Bundle())
    }

    override fun onDisagree() {
        Router.emit(PrivacyConstants.ACTION_EXIT_APP, Bundle())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            PrivacyComponent.dialogShowing = false
            Router.emit(PrivacyConstants.ACTION_DISMISS_DIALOG, Bundle())
        }
    }
}
