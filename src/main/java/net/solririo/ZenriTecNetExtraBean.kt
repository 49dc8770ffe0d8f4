/*
 * Carries per-request options for the network layer: which parameters to leave out of signing,
 * whether general parameters are signed or removed, how many retries to make, whether to retry on
 * another IP, and whether to intercept.
 */
package net.solririo

/**
 * 扩展实体对象
 */
class ZenriTecNetExtraBean {
    var unsignParams: Array<String>? = null // 需要过滤不参与sign参数的字段
        get
        set

    // 是否对公参进行签名，默认为false
    var isGeneralParamsSign: Boolean = false
        get
        set

    // 是否移除公参的开关
    var isRemoveGeneralParams: Boolean = false
        get
        set

    // 请求失败时重试次数,默认不重试
    var retryCount: Int = 0
        get
        set

    // 请求失败时是否切换ip重新请求，默认开启
    var dnsRetry: Boolean = true
        get
        set

    // 当前是否需要拦截，默认为true
    var intercept: Boolean = true
        get
        set

    /**
     * Prints the array's contents rather than its reference, and a null array prints as null.
     */
    override fun toString(): String {
        return "ZenriTecNetExtraBean(" +
                "mUnSignParams=" + unsignParams?.contentToString() +
                ", isGeneralParamsSign=" + isGeneralParamsSign +
                ", isRemoveGeneralParams=" + isRemoveGeneralParams +
                ", mRetryCount=" + retryCount +
                ", mDnsRetry=" + dnsRetry +
                ", intercept=" + intercept +
                ")"
    }
}
