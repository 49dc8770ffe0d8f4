package com.zenritec.sdk.module.privacy.model

/**
 * A user's Huawei data-sharing agreement status on the server: 1 agreed, 0 refused, below 0 not
 * asked yet.
 */
class HWUserAgreeStatus {
    var status: Int = -1
}
