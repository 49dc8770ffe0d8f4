/*
 * Mutable data holder with four nullable fields, compared by value.
 */
package com.zenritec.sdk.module.broadcast.bean

import androidx.annotation.Keep

@Keep
data class ExposeMessageEvent(var id: String?, var type: Int?, var taskId: Int?, var crmChannelId: String?)
