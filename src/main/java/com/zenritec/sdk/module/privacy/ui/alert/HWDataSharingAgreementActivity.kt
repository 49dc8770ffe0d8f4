package com.zenritec.sdk.module.privacy.ui.alert

import com.zenritec.sdk.module.privacy.PrivacyComponent
import com.zenritec.sdk.module.privacy.R

/**
 * Asks a Huawei-channel user to agree to the data-sharing agreement (opened by
 * PrivacyComponent.isAgreed when the server has no answer yet) and submits the answer.
 */
class HWDataSharingAgreementActivity : PrivacyAlertActivity() {

    override fun getTitleText(): String = getString(R.string.ih_privacy_hw_data_sharing_title)

    override fun getContentText(): String = getString(R.string.ih_privacy_hw_data_sharing_content)

    override fun onAgree() {
        PrivacyComponent.getInstance().submitDataSharingAgreement(true, null)
    }

    override fun onDisagree() {
        PrivacyComponent.getInstance().submitDataSharingAgreement(false, null)
    }
}
