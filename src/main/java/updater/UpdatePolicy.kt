package updater

import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean

/**
 * When the update prompt shows: a forced update always; an optional one unless the user chose
 * "later" or went to the market less than a day ago.
 */
object UpdatePolicy {

    private const val LATER_INTERVAL_SECONDS = 24 * 60 * 60L

    fun isForceUpdate(info: AppUpdateInfoBean): Boolean = info.force_update == 1

    fun shouldShow(info: AppUpdateInfoBean): Boolean =
        isForceUpdate(info) || TimeUtils.now() - UpdateRecorder.lastUpdateTime >= LATER_INTERVAL_SECONDS
}
