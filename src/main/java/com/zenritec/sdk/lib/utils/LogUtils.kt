package com.zenritec.sdk.lib.utils

import android.util.Log

/**
 * The SDK's log: writes to android.util.Log while [enabled] is true. Messages without a tag go under
 * the SDK's tag.
 */
object LogUtils {

    private const val TAG = "ZenriTecSDK"

    /** This logger, as the SVGA player's log hook takes it. */
    @JvmField
    val logger: LogUtils = this

    /**
     * Set from the SDK builder's showLog.
     */
    @JvmField
    var enabled = true

    @JvmStatic
    fun trace(tag: String?, msg: String?) {
        if (enabled) Log.v(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun debug(msg: String?) = debug(TAG, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        if (enabled) Log.d(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun info(msg: String?) = info(TAG, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        if (enabled) Log.i(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun warn(tag: String?, msg: String?) {
        if (enabled) Log.w(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun error(msg: String?) = error(TAG, msg)

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        if (enabled) Log.e(tag ?: TAG, msg.toString())
    }

    // Other names the callers use for the levels above.
    @JvmStatic fun d(tag: String?, msg: String?) = debug(tag, msg)
    @JvmStatic fun d(tag: String?, msg: String?, tr: Throwable?) = debug(tag, msg + '\n' + Log.getStackTraceString(tr))
    @JvmStatic fun i(msg: String?) = info(msg)
    @JvmStatic fun i(tag: String?, msg: String?) = info(tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?) = warn(tag, msg)
    @JvmStatic fun e(msg: String?) = error(msg)
    @JvmStatic fun e(tag: String?, msg: String?) = error(tag, msg)
    @JvmStatic fun log(msg: String?) = debug(msg)
    @JvmStatic fun log(tag: String?, msg: String?) = debug(tag, msg)
    @JvmStatic fun logMessage(msg: String?) = debug(msg)
    @JvmStatic fun logWithTag(tag: String?, msg: String?) = debug(tag, msg)
    @JvmStatic fun print(tag: String?, msg: String?) = debug(tag, msg)
    @JvmStatic fun logError(msg: String?) = error(msg)
}
