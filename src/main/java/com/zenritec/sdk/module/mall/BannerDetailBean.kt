/*
 * Holds one banner: image URLs and local paths for horizontal, vertical and OTT layouts, plus its
 * name, id, redirect scheme, display timing and placement fields; @Keep protects it from code
 * shrinking.
 */
package com.zenritec.sdk.module.mall

import androidx.annotation.Keep

@Keep
data class BannerDetailBean(
    var horizontal_url: String?,
    var horizontalLocalPath: String?,
    var vertical_url: String?,
    var verticalLocalPath: String?,
    var ott_url: String?,
    var ottLocalPath: String,
    var name: String?,
    var bannerid: String?,
    var redir_scheme: String?,
    var display_time: Int,
    var show_frequency: Int?,
    var plan_id: String?,
    var appad_resource_place: String?

)
