package eyecomfort

import android.app.Application

/**
 * The eye-comfort (blue-light mask) feature: turning the mask on and off and reading its state.
 */
interface EyeComfortService {
    fun init(application: Application)
    fun applyEyeComfort(open: Boolean): Boolean
    fun setEnabled(enabled: Boolean)
    fun isSupported(): Boolean
    fun isEyeComfortEnabled(): Boolean
}
