package com.zenritec.sdk.lib.utils

import android.app.ActivityManager
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import java.util.UUID

/**
 * Facts about the device: the SDK's device id (made once and kept in the app's preferences), the
 * model, the A/B group, and the kind of device (pad, car, low memory, muted).
 */
object DeviceUtils {

    private const val PREFS = "ih_sdk_device"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * Told when a new device id is made, or when the stored one can't be read or written.
     */
    interface DeviceIdListener {
        fun onStackInfoGenerated(deviceId: String?)
        fun onError(exception: Exception?)
    }

    @Volatile
    private var cachedId: String? = null

    private var listener: DeviceIdListener? = null

    val model: String
        get() = Build.MODEL

    fun setDeviceIdListener(listener: DeviceIdListener?) {
        this.listener = listener
    }

    /**
     * The device id kept in preferences; the first call on a device makes a random one and stores it.
     */
    @Synchronized
    fun getDeviceId(): String {
        cachedId?.let { return it }
        return try {
            val prefs = AppUtils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            var id = prefs.getString(KEY_DEVICE_ID, null)
            if (!isValid(id)) {
                id = UUID.randomUUID().toString().replace("-", "")
                prefs.edit().putString(KEY_DEVICE_ID, id).apply()
                listener?.onStackInfoGenerated(id)
            }
            cachedId = id
            id!!
        } catch (e: Exception) {
            listener?.onError(e)
            ""
        }
    }

    fun isValid(deviceId: String?): Boolean = !deviceId.isNullOrBlank()

    /**
     * Forgets the device id when it is the given one, so the next getDeviceId makes a new one.
     * False when the given id is not the current one.
     */
    @Synchronized
    fun clearDeviceId(deviceId: String): Boolean {
        if (deviceId != getDeviceId()) {
            return false
        }
        AppUtils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_DEVICE_ID).apply()
        cachedId = null
        return true
    }

    /**
     * The device's A/B test group, 0 to 99, fixed by its device id.
     */
    fun getGroupId(): String = (Math.floorMod(getDeviceId().hashCode(), 100)).toString()

    /**
     * True on a large or extra-large screen.
     */
    fun isPad(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isTablet(context: Context?): Boolean = isPad(context)

    /**
     * True when the ringer is silent or on vibrate.
     */
    fun isSilentMode(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        return audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL
    }

    /**
     * The eye-comfort mask is added in onActivityPostCreated, which the system calls from Android 10 on.
     */
    fun isEyeComfortSupported(application: Application?): Boolean =
        application != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun isLowMemoryDevice(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return activityManager.isLowRamDevice
    }

    /**
     * True in a car head unit (car UI mode or an Android Automotive system).
     */
    fun isCarSystem(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_CAR ||
                context.packageManager.hasSystemFeature("android.hardware.type.automotive")
    }
}
