package com.zenritec.sdk.lib.base.report.api

import sign.AbTestHostAdapter

/**
 * Base URL of the device id check (DeviceIdCheckService, "/sign/device/deviceid/check") per
 * environment.
 */
class IHCheckDeviceIDHostAdapter : AbTestHostAdapter() {

    override fun devHost(): String {
        return "https://sign-dev.sdk-staging.example/"
    }

    override fun stagingHost(): String {
        return "https://staging-sign.sdk-staging.example/"
    }

    override fun productionHost(): String {
        return "https://sign.sdk-host.example/"
    }
}
