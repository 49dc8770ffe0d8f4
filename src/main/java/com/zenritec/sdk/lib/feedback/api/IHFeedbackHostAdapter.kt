/*
 * Supplies feedback-service base URLs: dev and staging both use the beta staging host, and
 * production uses the delta host for SDK type 7 and the fbservice host for every other type.
 */
package com.zenritec.sdk.lib.feedback.api

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

class IHFeedbackHostAdapter : AbTestHostAdapter() {
    override fun devHost(): String {
        return "https://staging-api.beta.example/"
    }

    override fun stagingHost(): String {
        return "https://staging-api.beta.example/"
    }

    override fun productionHost(): String {
        val sdkEnvironment = SdkEnvironment.getDefault()
        if(sdkEnvironment.isSdkType7(AppUtils.getApp())){
            return "https://api.delta.example/"
        }
        return "https://fbservice.alpha.example/"
    }
}
