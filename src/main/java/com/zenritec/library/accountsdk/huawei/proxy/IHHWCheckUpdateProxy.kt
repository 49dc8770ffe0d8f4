/*
 * Runs an app-update check through the Huawei JOS update client and shows the store's update
 * dialog when an upgrade is reported. checkUpdate sets the shared checkStarted flag before
 * anything else, so once it is set later calls return at once. The check callback shows the dialog
 * right away if the activity is resumed, otherwise it waits for the next ON_RESUME. A second
 * lifecycle observer releases the client's callback when the activity is destroyed.
 */
package com.zenritec.library.accountsdk.huawei.proxy

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.pay2.PayResultMapper
import com.huawei.hms.jos.AppUpdateClient
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import java.util.concurrent.atomic.AtomicBoolean

/**
 * description: 应用中心更新代理
 */
object IHHWCheckUpdateProxy {
    /**
     * Process-wide flag shared by all activities; nothing here resets it to false.
     */
    val checkStarted = AtomicBoolean(false)

    /**
     * 检查更新
     */
    fun checkUpdate(activity: FragmentActivity) {
        if (checkStarted.get()) {
            return
        }
        // Set before the environment check, so a check skipped by that early return is not retried
        // on later calls.
        checkStarted.set(true)
        if (PayResultMapper.isTargetEnvironment()) {
            return
        }
        val client = JosApps.getAppUpdateClient(activity)
        client.releaseCallBack()
        client.checkAppUpdate(activity, object : CheckUpdateCallBack {
            // Market and store errors and install info are ignored, so a failed check ends with no
            // dialog and no retry.
            override fun onMarketInstallInfo(intent: Intent?) {}
            override fun onMarketStoreError(errorNum: Int) {}
            override fun onUpdateStoreError(errorNum: Int) {}
            override fun onUpdateInfo(intent: Intent) {
                // Returns without a dialog when the extra is missing or is not an ApkUpgradeInfo.
                val info =
                    intent.getSerializableExtra("updatesdk_update_info") as? ApkUpgradeInfo ?: return
                val lifecycle = activity.lifecycle
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    client.showUpdateDialog(activity, info, false)
                } else {
                    // Deferred path: the observer shows the dialog on the next ON_RESUME and then
                    // removes itself, so the dialog is shown once per update result.
                    val observer: LifecycleEventObserver =
                        object : LifecycleEventObserver {
                            override fun onStateChanged(
                                source: LifecycleOwner,
                                event: Lifecycle.Event
                            ) {
                                if (event == Lifecycle.Event.ON_RESUME) {
                                    client.showUpdateDialog(activity, info, false)
                                    source.lifecycle.removeObserver(this)
                                }
                            }
                        }
                    lifecycle.addObserver(observer)
                }

            }
        })
        // Registered on every call that reaches the client, so the callback is released on
        // ON_DESTROY.
        activity.lifecycle.addObserver(LifecycleEventObserver { owner: LifecycleOwner, event: Lifecycle.Event ->
            handleLifecycleEvent(
                client,
                owner,
                event
            )
        })
    }

    private fun handleLifecycleEvent(
        client: AppUpdateClient,
        owner: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            client.releaseCallBack()
        }
    }
}
