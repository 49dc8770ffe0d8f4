/*
 * Supplies the base URLs for update-check requests by overriding the production, staging and dev
 * host lookups of AbTestHostAdapter. The production host is one of two, chosen by asking
 * SdkEnvironment whether the SDK runs as type 7 for the current app.
 */
package com.zenritec.sdk.module.update.api

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

class IHCheckUpdateHostAdapter : AbTestHostAdapter() {
    override fun productionHost(): String {
        if (SdkEnvironment.getInstance().isSdkType7(AppUtils.getApp())) {
            return "https://appadapi.cn-region.example/"
        }
        return "https://appadapi.global-region.example/"
    }

    override fun stagingHost(): String {
        return "https://config.staging-region.example/"
    }

    override fun devHost(): String {
        return "https://10.3.246.56:8090/"
    }
}
