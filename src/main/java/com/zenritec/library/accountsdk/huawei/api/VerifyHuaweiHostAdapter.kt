/*
 * Supplies the dev, production and staging base URLs for the verification API, with each of the
 * three overrides choosing between two hosts. The choice depends on the SDK type that
 * SdkEnvironment reports for the current app.
 */
package com.zenritec.library.accountsdk.huawei.api

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

class VerifyHuaweiHostAdapter : AbTestHostAdapter() {
    // SDK types "6" and "4" use the fpay hosts, all others the regular pay hosts
    override fun devHost(): String {
        // The SDK type is fetched twice on every call and nothing is cached, so each returned host
        // follows the value reported at that moment.
        if ("6" != SdkEnvironment.getInstance().getSdkType(AppUtils.getApp()) && "4" != SdkEnvironment.getInstance().getSdkType(AppUtils.getApp())) {
            return "https://pay-dev.dev.company.example/"
        } else {
            return "https://fpay-dev.dev.company.example/"
        }
    }

    override fun productionHost(): String {
        if ("6" != SdkEnvironment.getInstance().getSdkType(AppUtils.getApp()) && "4" != SdkEnvironment.getInstance().getSdkType(AppUtils.getApp())) {
            return "https://payapi.company.example/"
        } else {
            return "https://fpay.company.example/"
        }
    }

    override fun stagingHost(): String {
        if ("6" != SdkEnvironment.getInstance().getSdkType(AppUtils.getApp()) && "4" != SdkEnvironment.getInstance().getSdkType(AppUtils.getApp())) {
            return "https://pay.company-staging.example/"
        } else {
            return "https://fpaystg.company-staging.example/"
        }
    }

}
