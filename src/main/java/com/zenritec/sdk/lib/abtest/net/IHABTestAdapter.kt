/*
 * Supplies per-environment A/B test host base addresses; staging and dev return the same host.
 */
package com.zenritec.sdk.lib.abtest.net

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils

import sign.AbTestHostAdapter

class IHABTestAdapter : AbTestHostAdapter() {
    override fun productionHost(): String {
        // Evaluated on every call, so the production host follows the current SDK type check.
        var enableSdk7 = SdkEnvironment.getInstance().isSdkType7(AppUtils.getApp())
        return if (enableSdk7) "https://api.ahaworldcn.com/" else "https://abtest.zenritec.com/"
    }

    override fun stagingHost(): String {
        return "https://abtest.ihumand.com/"
    }

    override fun devHost(): String {
        return "https://abtest.ihumand.com/"
    }
}
