package com.zenritec.sdk.lib.oaid.type

import android.content.Context

/**
 * A source of the device's OAID (the anonymous advertising id of Chinese Android devices).
 * [oaid] is "" until [init] has found one.
 */
interface OaidProvider {
    fun init(context: Context)

    val oaid: String
}
