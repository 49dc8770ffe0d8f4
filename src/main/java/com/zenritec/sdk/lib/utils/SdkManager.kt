/*
 * Gives one lazily created SdkManager that implements EyeComfortService by forwarding each
 * overridden call to its own EyeComfortManager, plus a tablet check. getSdkInstance uses
 * double-checked locking on a volatile field, so concurrent first calls construct only one
 * instance. init must be called through the delegate before the other calls can rely on its state.
 */
package com.zenritec.sdk.lib.utils

import android.app.Application
import eyecare.EyeComfortManager
import eyecomfort.EyeComfortService

class SdkManager : EyeComfortService {

    companion object {

        @Volatile
        private var instance: SdkManager? = null
        @JvmStatic
        fun getSdkInstance(): SdkManager {
            if (instance == null) {
                synchronized(SdkManager::class.java) {
                    if (instance == null) {
                        instance = SdkManager()
                    }
                }
            }
            return instance!!
        }
    }

    private var delegate = EyeComfortManager()

    override fun init(application: Application) {
        delegate.init(application)
    }

    override fun applyEyeComfort(enable: Boolean): Boolean {
        return delegate.applyEyeComfort(enable)
    }

    override fun setEnabled(enabled: Boolean) {
        delegate.setEnabled(enabled)
    }

    override fun isSupported(): Boolean {
        return delegate.isSupported()
    }

    override fun isEyeComfortEnabled(): Boolean {
        return delegate.isEyeComfortEnabled()
    }

    /**
     * Uses the Application from AppUtils, not the one passed to init.
     */
    fun isPad(): Boolean {
        return DeviceUtils.isPad(AppUtils.getApp())
    }

}
