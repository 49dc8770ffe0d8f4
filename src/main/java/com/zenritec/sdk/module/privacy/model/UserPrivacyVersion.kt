package com.zenritec.sdk.module.privacy.model

/**
 * The privacy-policy version for a user and whether the user agreed to it (pvcstatus 0: not yet).
 */
class UserPrivacyVersion {
    var pvcversion: Int = -1
    var pvcstatus: Int = -1
}
