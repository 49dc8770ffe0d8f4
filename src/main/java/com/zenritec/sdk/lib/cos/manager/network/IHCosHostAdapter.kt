/*
 * Supplies storage base URLs per environment, with dev and staging on fixed hosts and production
 * chosen by SDK type: gamma for 4 or 6, delta for 7, and the alpha cos host for any other type.
 */
package com.zenritec.sdk.lib.cos.manager.network

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

class IHCosHostAdapter : AbTestHostAdapter() {
    override fun devHost(): String = "http://dev-api.alpha.example/"
    override fun stagingHost(): String = "https://staging-api.beta.example/"
    override fun productionHost(): String {
        val sdkEnvironment = SdkEnvironment.getDefault()
        if (sdkEnvironment.isSdkType4(AppUtils.getApp()) || sdkEnvironment.isSdkType6(AppUtils.getApp())) {
            return "https://cos.gamma.example/"
        }
        if(sdkEnvironment.isSdkType7(AppUtils.getApp())){
            return "https://api.delta.example/"
        }
        return "https://cos.alpha.example/"
    }
}
