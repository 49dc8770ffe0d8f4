package com.zenritec.sdk.module.activitys.model

/**
 * When the event page last changed, as the event server gives it (data).
 */
class UpdateTimeData {
    private var data: String? = null

    fun getData(): String? = data
}
