package com.zenritec.sdk.lib.utils

/**
 * The backend environment the SDK talks to.
 */
enum class EnvType {
    DEV, STAGING, PRODUCT
}
