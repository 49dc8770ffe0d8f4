package com.zenritec.sdk.lib.utils

/**
 * The keys the SDK was started with.
 */
object SdkKeys {

    /**
     * The key for the values the backend sends encrypted: the public key from the SDK's start
     * configuration, as AppConfig keeps it.
     */
    fun getDecryptKey(): String = AppConfig.encodedKey
}
