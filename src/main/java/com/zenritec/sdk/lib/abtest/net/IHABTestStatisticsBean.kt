package com.zenritec.sdk.lib.abtest.net

import androidx.annotation.Keep

/**
 * A/B 测试统计数据
 */
@Keep
data class IHABTestStatisticsBean(var a: String?, var r: String?, var p: String?)
