/*
 * Nested mutable data classes hold one response: top-level policy and sort fields, an optional
 * list of app entries, and for each entry an optional resource record.
 */
package com.zenritec.sdk.module.aircraft.network

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming these classes and members, so field names
 * stay as declared.
 */
@Keep
data class IHAirCraftHttpResponse(
    var position: String,
    var is_view: Int,
    var policy_id: Int,
    var inv_installed: Int,
    var sort_index: String,
    var policy_update_time: String,
    var sort_type: Int,
    var app_list: List<IHAirCraftHttpResponse.IHAirCraftBean>?
) {
    @Keep
    data class IHAirCraftBean(
        var type: Int,
        var appid: String,
        var template_id: String,
        var name_cn: String,
        var name_en: String,
        var app_scheme: String,
        var nav_color: Int,
        var h5_url: String,
        var app_package_url: String?,
        var course_package_url: String?,
        var aircraft: IHAirCraftBean.IHAirCraftResBean?
    ) {
        @Keep
        data class IHAirCraftResBean(
            var type: String,
            var url: String?,
            var md5: String?
        )
    }
}
