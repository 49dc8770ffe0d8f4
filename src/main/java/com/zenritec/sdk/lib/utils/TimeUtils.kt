package com.zenritec.sdk.lib.utils

import java.util.concurrent.atomic.AtomicLong

/**
 * The SDK's clock: server time in seconds, from the local clock corrected by the offset measured
 * against the server.
 */
object TimeUtils {

    /**
     * Local clock minus server clock, in seconds; 0 until the server time has been fetched.
     */
    @JvmField
    val serverTimeOffset = AtomicLong(0)

    /**
     * Server time in seconds.
     */
    @JvmStatic
    fun now(): Long = System.currentTimeMillis() / 1000 - serverTimeOffset.get()

    /**
     * Local clock in milliseconds.
     */
    @JvmStatic
    fun getTime(): Long = System.currentTimeMillis()

    // Other names the callers use for now().
    @JvmStatic fun currentTime() = now()
    @JvmStatic fun getCurrentTime() = now()
    @JvmStatic fun getServerTime() = now()
    @JvmStatic fun getTimestamp() = now()
}
