package com.zenritec.sdk.lib.platform.prepublish

import sign.AbTestHostAdapter

/**
 * Host of the pre-publish switches (HideEntryApi: the module entries hidden while an app version
 * is in review). The tree names no host of its own, so it is the platform's host in every
 * environment.
 */
class PrePublishSwitchHostAdapter : AbTestHostAdapter() {
    override fun productionHost(): String = "https://sdk.platform.example/"

    override fun stagingHost(): String = productionHost()
}
