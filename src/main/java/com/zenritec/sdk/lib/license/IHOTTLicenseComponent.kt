package com.zenritec.sdk.lib.license

import android.app.Application
import com.zenritec.sdk.lib.utils.LogUtils

/**
 * The OTT (TV channel) licence of the app, checked once at start for the host's channel. No
 * licence authority is reachable from this build, so the check always refuses: [isLicensed] stays
 * false and the refusal is logged.
 */
object IHOTTLicenseComponent {

    @Volatile
    private var licensed = false

    @Volatile
    var channel: String? = null
        private set

    fun initialize(application: Application, channel: String?, debug: Boolean) {
        this.channel = channel
        licensed = false
        LogUtils.error("IHOTTLicense", "licence refused for channel $channel (debug=$debug): no licence authority")
    }

    fun isLicensed(): Boolean = licensed
}
