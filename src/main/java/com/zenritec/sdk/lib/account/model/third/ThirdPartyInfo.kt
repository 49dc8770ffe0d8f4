/*
 * Carries a single mutable string value that starts out empty.
 */
package com.zenritec.sdk.lib.account.model.third

/**
 * 三方应用信息
 */
class ThirdPartyInfo {
    var value = ""
}
