package com.zenritec.sdk.lib.oaid.type

import android.content.Context
import broadcast.LocalBroadcastHelper

/**
 * For a device without an OAID service: there is no OAID, and the waiting device report is told
 * at once ("ih_sdk_oaid_report") so it goes out without one.
 */
class OaidFallbackImpl : OaidProvider {

    override val oaid: String = ""

    override fun init(context: Context) {
        LocalBroadcastHelper.getInstance().sendAction("ih_sdk_oaid_report")
    }
}
