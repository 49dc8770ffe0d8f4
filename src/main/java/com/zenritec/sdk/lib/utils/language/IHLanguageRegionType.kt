package com.zenritec.sdk.lib.utils.language

/**
 * The region that goes with the SDK's language; [value] is the code sent to the backend as
 * langregion.
 */
enum class IHLanguageRegionType(val value: String) {
    None("")
}
