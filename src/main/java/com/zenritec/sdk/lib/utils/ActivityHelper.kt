package com.zenritec.sdk.lib.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

/**
 * Window and screen helpers for the SDK's activities: immersive set-up, screen size, dp
 * conversion, orientation, and this app's version and the device's IMEI.
 */
object ActivityHelper {

    /**
     * Called before super.onCreate: hides the status and navigation bars (sticky immersive) so the
     * page keeps the game's full screen, unless the SDK was started with immersive mode closed
     * (held in AppConfig.testEnvironment by SdkInitializer).
     */
    @Suppress("DEPRECATION")
    fun setup(activity: Activity) {
        if (AppConfig.testEnvironment) {
            return
        }
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Screen size in pixels as "width*height".
     */
    fun getResolution(context: Context): String = "${getScreenWidth(context)}*${getScreenHeight(context)}"

    fun dp2px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * The device's IMEI; "" without the phone-state permission or where the system no longer gives it.
     */
    @Suppress("DEPRECATION", "MissingPermission")
    fun getImei(context: Context): String {
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            manager?.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
