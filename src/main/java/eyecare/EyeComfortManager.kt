/*
 * Shows a coloured mask over each activity and persists whether it is on, and can keep the screen
 * on for activities created later. init must run first: it stores the Application that isSupported
 * reads and registers the lifecycle callbacks. Those callbacks add the mask view after each
 * activity is created and show or hide it on every resume from the stored flag. applyEyeComfort
 * animates the mask of the current top activity and writes the new flag, which other activities
 * pick up when they are next resumed.
 */
package eyecare

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.storage.SpStorage
import app.pay.PayDispatcher
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.EyeComfortColor
import com.zenritec.sdk.lib.utils.SdkManager
import com.zenritec.sdk.utils.R
import eyecomfort.EyeComfortService

class EyeComfortManager : EyeComfortService {
    /**
     * Only read in onActivityCreated, so changing it affects activities created afterwards, not
     * ones already open.
     */
    private var enabled = false
    private lateinit var application: Application

    override fun init(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(callbacks)
        SpStorage.init(application)
    }

    /**
     * Returns false without any change when ClickUtils.isFastClick reports true for the key, or
     * when the stored state already equals open.
     */
    override fun applyEyeComfort(open: Boolean): Boolean {
        if (ClickUtils.isFastClick(EYE_CONFORM_KEY) || isEyeComfortEnabled() == open) {
            return false
        }
        // The top activity and its mask view must exist here, since both lookups are asserted
        // non-null.
        val root = PayDispatcher.getInstance().topActivity!!.findViewById<View>(R.id.eye_comfort_view_id)!!

        // Opening fades from 0 (fully transparent) to the comfort colour, and closing runs the
        // reverse.
        val animator = if (open)
            ValueAnimator.ofObject(ArgbEvaluator(), 0, EyeComfortColor.color())
        else
            ValueAnimator.ofObject(ArgbEvaluator(), EyeComfortColor.color(), 0)

        animator.addUpdateListener { updateBackground(root, it) }
        animator.duration = 300
        animator.start()

        // The flag is stored as soon as the animation starts, so isEyeComfortEnabled returns the
        // new value during the 300 ms fade.
        SpStorage.getInstance(SP_NAME).encodeBool(EYE_CONFORM_KEY, open)
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isSupported(): Boolean {
        return DeviceUtils.isEyeComfortSupported(application)
    }

    override fun isEyeComfortEnabled(): Boolean {
        return SpStorage.getInstance(SP_NAME).decodeBool(EYE_CONFORM_KEY)
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            try {
                if (enabled) {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            try {
                // Re-syncing on every resume applies a toggle made in one activity to any other
                // activity when it comes back to the front.
                if (isEyeComfortEnabled()) {
                    ClickUtils.showMaskView(activity, R.id.eye_comfort_view_id)
                } else {
                    ClickUtils.hideMaskView(activity, R.id.eye_comfort_view_id)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
        // This callback only exists on Android 10 and above, so the mask is added here only on
        // those versions.
        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
            try {
                ClickUtils.addMaskView(activity, R.id.eye_comfort_view_id)
                // Visibility is read through SdkManager here, but from SpStorage in
                // onActivityResumed and applyEyeComfort.
                if (SdkManager.getSdkInstance().isEyeComfortEnabled()) {
                    ClickUtils.showMaskView(activity, R.id.eye_comfort_view_id)
                } else {
                    ClickUtils.hideMaskView(activity, R.id.eye_comfort_view_id)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val EYE_CONFORM_KEY = "eye_conform_key"
        const val SP_NAME = "utils_sp"

        private fun updateBackground(view: View, animation: ValueAnimator) {
            // ArgbEvaluator with Int endpoints yields an Int colour, which makes this cast hold.
            val color = animation.animatedValue as Int
            view.setBackgroundColor(color)
        }
    }
}
