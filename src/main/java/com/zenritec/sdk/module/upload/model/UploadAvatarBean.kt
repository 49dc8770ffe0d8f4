/*
 * A data holder for a download URL, an avatar and a file id. @Keep keeps the class from being
 * stripped during code shrinking.
 */
package com.zenritec.sdk.module.upload.model

import androidx.annotation.Keep

@Keep
data class UploadAvatarBean(
    var download_url: String,
    var avatar: String,
    var file_id: String,
)
