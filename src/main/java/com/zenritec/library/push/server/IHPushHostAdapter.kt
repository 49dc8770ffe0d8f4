/*
 * Supplies the push API base URL for each environment to AbTestHostAdapter. Production picks one
 * of two hosts by the SDK type check, while dev and staging share one testing host.
 */
package com.zenritec.library.push.server

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

internal class IHPushHostAdapter : AbTestHostAdapter() {
    override fun productionHost(): String {
        // 返回生产环境域名
        return if (SdkEnvironment.getInstance().isSdkType7(AppUtils.getApp())) {
            "https://pushapi.alternate.example/"
        } else {
            "https://pushapi.primary.example/"
        }
    }

    override fun devHost(): String {
        // 返回开发环境域名
        return "https://pushapi.testing.example/"
    }

    /**
     * Staging returns the same host as dev.
     */
    override fun stagingHost(): String {
        return "https://pushapi.testing.example/"
    }
}
