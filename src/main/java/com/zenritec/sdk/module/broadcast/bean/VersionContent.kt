/*
 * Holds two mutable, non-null strings: tag_content and tag.
 */
package com.zenritec.sdk.module.broadcast.bean

import androidx.annotation.Keep

@Keep
class VersionContent(var tag_content: String, var tag: String)
