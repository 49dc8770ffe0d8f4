package com.zenritec.sdk.lib.pay.api

import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import sign.AbTestHostAdapter

/**
 * Hosts of the pay server's order endpoints (pay2.PayService): SDK types "6" and "4" use the fpay
 * hosts, all others the regular pay hosts.
 */
class PayApiAdapter : AbTestHostAdapter() {

    private fun isFpay(): Boolean {
        val type = SdkEnvironment.getInstance().getSdkType(AppUtils.getApp())
        return "6" == type || "4" == type
    }

    override fun devHost(): String {
        return if (isFpay()) "https://fpay-dev.dev.company.example/" else "https://pay-dev.dev.company.example/"
    }

    override fun stagingHost(): String {
        return if (isFpay()) "https://fpaystg.company-staging.example/" else "https://pay.company-staging.example/"
    }

    override fun productionHost(): String {
        return if (isFpay()) "https://fpay.company.example/" else "https://payapi.company.example/"
    }
}
