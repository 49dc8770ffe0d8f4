package com.zenritec.sdk.lib.utils.language

/**
 * The SDK's display language; [value] is the code sent to the backend as lang.
 */
enum class IHLanguageType(val value: String) {
    CN("cn"),
    TCN("tcn"),
    EN("en"),
    JA("ja"),
    KO("ko")
}
