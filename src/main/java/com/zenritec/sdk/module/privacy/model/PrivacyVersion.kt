package com.zenritec.sdk.module.privacy.model

/**
 * The current privacy-policy version from the privacy server.
 */
class PrivacyVersion {
    var pvcversion: Int = -1
}
