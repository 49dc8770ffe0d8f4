package com.zenritec.sdk.lib.platform.config

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

/**
 * Host of the grey-screen config (BlackListApi): the hosts ConfigComponent builds its client on,
 * the domestic one for SDK type 7. The tree names no separate staging host, so every environment
 * uses them.
 */
class IHBLACKConfigAdapter : AbTestHostAdapter() {
    override fun productionHost(): String {
        return if (SdkEnvironment.getInstance().isSdkType7(AppUtils.getApp())) {
            "https://api.domestic.example/"
        } else {
            "https://sdk.platform.example/"
        }
    }

    override fun stagingHost(): String = productionHost()
}
