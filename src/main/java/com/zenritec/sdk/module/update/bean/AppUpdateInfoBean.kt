package com.zenritec.sdk.module.update.bean

import androidx.annotation.Keep

/**
 * The update the server offers this app version: its text (a JSON object of texts by language,
 * e.g. {"cn": "...", "en": "..."}, or plain text) and whether it must be installed (force_update 1).
 */
@Keep
data class AppUpdateInfoBean(
    var update_text: String? = null,
    var force_update: Int = 0
)
