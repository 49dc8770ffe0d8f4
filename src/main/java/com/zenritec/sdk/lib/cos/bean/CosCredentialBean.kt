package com.zenritec.sdk.lib.cos.bean

import androidx.annotation.Keep

/**
 * 返回的临时密钥
 */
@Keep
data class CosCredentialBean(
    val storage_type: String,
    val service_type: String,
    val allow_prefix: String,
    val max_file_size: Long,
    val left: String,
    val right: String,
    val session_token: String,
    val start_time: Long,
    var expired_time: Long,
    val bucket_name: String,
    val protocol: String,
    val region: String,
    val domain: String,
    val base_url: String,
    val server_time_zone: String,
    val cos_appid: String,
)
