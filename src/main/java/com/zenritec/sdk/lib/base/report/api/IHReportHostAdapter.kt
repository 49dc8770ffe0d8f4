/*
 * Gives the AbTestHostAdapter base class its base host URLs for dev, staging and production. Only
 * production varies at runtime: it picks between two hosts by whether isSdkType7 returns true for
 * the running application.
 */
package com.zenritec.sdk.lib.base.report.api

import android.app.Application

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils

import sign.AbTestHostAdapter

class IHReportHostAdapter : AbTestHostAdapter() {


    override fun devHost(): String {
        return "http://10.3.246.59:8099/"
    }

    override fun stagingHost(): String {
        return "https://staging-adapi.sdk-staging.example/"
    }

    override fun productionHost(): String {
        // The application is fetched here only because the isSdkType7 check takes it as an
        // argument.
        val application: Application = AppUtils.getApp()
        if (SdkEnvironment.getInstance().isSdkType7(application)) {
            return "https://ad.region-host.example/"
        }
        return "https://ad.sdk-host.example/"
    }


}
