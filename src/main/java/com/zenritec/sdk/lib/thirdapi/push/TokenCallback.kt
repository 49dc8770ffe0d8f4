package com.zenritec.sdk.lib.thirdapi.push

import com.zenritec.sdk.lib.thirdapi.push.bean.IHPushMessage

/** Hears a vendor push channel: its device token, and the messages it delivers. */
interface TokenCallback {
    fun onToken(token: String)

    fun onMessage(message: IHPushMessage)
}
