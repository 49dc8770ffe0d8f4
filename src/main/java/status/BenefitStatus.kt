package status

import app.prefs.SpHelper

/** What the Huawei pad benefit dialogs have shown on this device: received once, expired once. */
object BenefitStatus {
    private const val SP_NAME = "ih_sdk_benefit_status"
    private const val KEY_RECEIVED = "received"
    private const val KEY_EXPIRED = "expired"

    @JvmStatic
    fun markReceived() = SpHelper.getInstance(SP_NAME).putBoolean(KEY_RECEIVED, true)

    @JvmStatic
    fun markExpired() = SpHelper.getInstance(SP_NAME).putBoolean(KEY_EXPIRED, true)

    @JvmStatic
    fun isFirstReceive(): Boolean = !SpHelper.getInstance(SP_NAME).getBoolean(KEY_RECEIVED, false)

    @JvmStatic
    fun isExpiredShown(): Boolean = SpHelper.getInstance(SP_NAME).getBoolean(KEY_EXPIRED, false)
}
