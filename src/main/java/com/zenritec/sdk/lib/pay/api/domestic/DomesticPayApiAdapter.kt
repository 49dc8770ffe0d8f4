/*
 * Gives AbTestHostAdapter fixed dev, staging and production hosts. Unlike PayApiAdapter, the
 * choice never depends on the SDK type.
 */
package com.zenritec.sdk.lib.pay.api.domestic

import sign.AbTestHostAdapter

/**
 * Hosts of the domestic pay server's order preparation (PayPrepareApi).
 */
class DomesticPayApiAdapter : AbTestHostAdapter() {

    override fun devHost(): String {
        return "https://pay-dev.dev.company.example/"
    }

    override fun stagingHost(): String {
        return "https://pay.company-staging.example/"
    }

    override fun productionHost(): String {
        return "https://payapi.company.example/"
    }
}
