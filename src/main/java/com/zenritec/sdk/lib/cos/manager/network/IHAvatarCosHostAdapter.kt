/*
 * Supplies base URLs for avatar storage: dev and staging share one test host, and production
 * checks the SDK type, taking the gamma host for type 4 or 6, the delta host for type 7 and the
 * alpha avatars host otherwise.
 */
package com.zenritec.sdk.lib.cos.manager.network

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

class IHAvatarCosHostAdapter : AbTestHostAdapter() {
    override fun devHost(): String = "https://api-test.dev.alpha.example/"

    override fun stagingHost(): String = "https://api-test.dev.alpha.example/"

    override fun productionHost(): String {
        val sdkEnvironment = SdkEnvironment.getDefault()
        if (sdkEnvironment.isSdkType4(AppUtils.getApp()) || sdkEnvironment.isSdkType6(AppUtils.getApp())) {
            return "https://avatars.gamma.example/"
        }
        if(sdkEnvironment.isSdkType7(AppUtils.getApp())){
            return "https://api.delta.example/"
        }
        return "https://avatars.alpha.example/"
    }
}
