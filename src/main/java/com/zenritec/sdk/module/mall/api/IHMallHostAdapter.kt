/*
 * Supplies the mall API base URLs for development, staging and production by overriding its base
 * class's host methods.
 */
package com.zenritec.sdk.module.mall.api

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

class IHMallHostAdapter : AbTestHostAdapter() {
    override fun devHost(): String {
        return "http://10.3.246.59:9014/"
    }

    override fun productionHost(): String {
        // Production picks one of two endpoints, depending on whether the SDK environment reports
        // type 7 for the current app.
        return if(SdkEnvironment.getInstance().isSdkType7(AppUtils.getApp()))
            "https://appadapi-cn.example/"
        else
            "https://appadapi-prod.example/"
    }

    override fun stagingHost(): String {
        return "https://appadapi-staging.example/"
    }
}
