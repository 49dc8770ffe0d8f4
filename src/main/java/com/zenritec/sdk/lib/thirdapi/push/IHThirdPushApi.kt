package com.zenritec.sdk.lib.thirdapi.push

import android.content.Context

/** A vendor push channel (loaded by class name in ThirdPushManager): binds the device and reports its token. */
interface IHThirdPushApi {
    fun bind(context: Context, pushToken: String?, transparency: String?, validPush: String?, callback: TokenCallback?)
}
