package com.zenritec.sdk.module.privacy.model

/**
 * Whether push (personalised) messages are agreed: 1 agreed, 0 not.
 */
class PushInfoModel {
    var agree: Int = 0
}
