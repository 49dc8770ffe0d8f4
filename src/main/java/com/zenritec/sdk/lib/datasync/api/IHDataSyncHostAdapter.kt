/*
 * Gives the data-sync base URL, and all three host methods return the same result, so the choice
 * rests on AppConfig.productType rather than on which method is called. A production build of SDK
 * type 4 or 6 gets the tracing URL on the gamma host first. Otherwise sdkVersion "13" selects the
 * kid/v1 endpoints, and any other version selects the user-tracing endpoints, each chosen by
 * environment.
 */
package com.zenritec.sdk.lib.datasync.api

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.EnvType
import sign.AbTestHostAdapter

class IHDataSyncHostAdapter : AbTestHostAdapter() {
    private fun getDataSyncUrl(): String {
        // This check comes before the version check, so a PRODUCT build of type 4 with sdkVersion
        // "13" still gets the gamma URL and not the eclass one.
        if (AppConfig.productType == EnvType.PRODUCT && (SdkEnvironment.getDefault().isSdkType4(AppUtils.getApp()) || SdkEnvironment.getDefault().isSdkType6(AppUtils.getApp()))) {
            return "https://sync.gamma.example/user/tracing/data/v1/"
        }
        if (AppConfig.sdkVersion == "13") {
            return when (AppConfig.productType) {
                EnvType.DEV -> {
                    "https://10.3.246.56:9012/kid/v1/"
                }

                EnvType.STAGING -> {
                    "https://eclass.beta.example/kid/v1/"
                }

                EnvType.PRODUCT -> {
                    "https://eclass.alpha.example/kid/v1/"
                }
            }
        } else {
            return when (AppConfig.productType) {
                EnvType.DEV -> {
                    "https://dev-api.beta.example/user-tracing/data/v1/"
                }

                EnvType.STAGING -> {
                    "https://staging-api.beta.example/user-tracing/data/v1/"
                }

                EnvType.PRODUCT -> {
                    "https://sync.alpha.example/user-tracing/data/v1/"
                }
            }
        }
    }

    override fun devHost(): String {
        return getDataSyncUrl()
    }

    override fun stagingHost(): String {
        return getDataSyncUrl()
    }

    override fun productionHost(): String {
        return getDataSyncUrl()
    }
}
