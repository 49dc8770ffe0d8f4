/*
 * Holds one entry's policy, display, naming and package data as a mutable data class, with a
 * nested class for a resource's source and md5. type defaults to 1 and navColorValue to 0.
 */
package com.zenritec.sdk.module.aircraft.model

import androidx.annotation.Keep

@Keep
data class IHAirCraftInfo(
        var isView: Int,
        var policyId: Int,
        var invInstalled: Int,
        var sortIndex: String,
        var policyUpdateTime: String,//策略更新时间
        var sortType: Int,
        var templateId: String,
        var appId: String?,//应用id
        var nameCN: String?,
        var nameEN: String?,
        var scheme: String?,
        var type: Int = 1,
        var navColorValue: Int = 0,
        var h5Url: String?,
        var coursePackagePath: String?,
        var appPackagePath: String?,
        var airCraft: IHAirCraft?){
    /**
     * Also kept by name; all four fields are nullable, so callers must handle a missing type, URL,
     * path or md5.
     */
    @Keep
    data class IHAirCraft(var type: String?, var sourceURL: String?, var sourcePath: String?, var md5: String?)
}
