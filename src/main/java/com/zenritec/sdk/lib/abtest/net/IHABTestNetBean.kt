/*
 * A/B test record; only abtest_id, resource and policy_id accept null, and log is a plain Int.
 */
package com.zenritec.sdk.lib.abtest.net

import androidx.annotation.Keep

@Keep
data class IHABTestNetBean(
    var abtest_id: String?,
    var flow_id: String,
    var slot_id: String,
    var group_type: String,
    var name: String,
    var code: String,
    var resource: String?,
    var policy_id: String?,
    var log: Int
)
