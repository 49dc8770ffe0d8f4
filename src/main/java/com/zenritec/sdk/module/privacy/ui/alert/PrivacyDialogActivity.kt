package com.zenritec.sdk.module.privacy.ui.alert

import account.AccountComponent
import app.prefs.SpHelper
import app.privacy3.PrivacyConstants
import com.zenritec.sdk.module.privacy.R
import privacycallback.PrivacyAgreeCallback

/**
 * Asks the user to agree to the user service protocol and privacy policy
 * (PrivacyComponent.showPrivacyDialog) and tells the waiting callback. Agreeing records the
 * consent for the current user token with version -1 (agreed before a policy version is known),
 * which the next version check replaces with the current version.
 */
class PrivacyDialogActivity : PrivacyAlertActivity() {

    private val callback = agreeCallback
    private val english = isEnglish

    override fun getTitleText(): String = getString(R.string.ih_privacy_title)

    override fun getContentText(): String = getString(R.string.ih_privacy_dialog_content)

    override fun isEnglish(): Boolean? = english

    override fun onAgree() {
        val store = SpHelper.getInstance(PrivacyConstants.SP_CONFIRM_PRIVACY)
        val userToken = AccountComponent.instance.userToken
        if (!store.contains(userToken)) {
            store.putInt(userToken, PrivacyConstants.RESULT_UNKNOWN)
        }
        answer(true)
    }

    override fun onDisagree() {
        answer(false)
    }

    private fun answer(agreed: Boolean) {
        if (agreeCallback === callback) {
            agreeCallback = null
        }
        callback?.onResult(agreed)
    }

    companion object {
        private var agreeCallback: PrivacyAgreeCallback? = null
        private var isEnglish: Boolean? = null

        /**
         * The callback of the next alert shown.
         */
        @JvmStatic
        fun setAgreeCallback(callback: PrivacyAgreeCallback?) {
            agreeCallback = callback
        }

        /**
         * Which language's legal pages the next alert links to (null: the SDK's language).
         */
        @JvmStatic
        fun setEnglish(english: Boolean?) {
            isEnglish = english
        }
    }
}
