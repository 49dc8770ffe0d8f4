/*
 * Handles the two actions of the update prompt and records them in UpdateRecorder. openAppMarket
 * checks whether any known store is installed, then either shows a toast or opens the package
 * given by getMarketPackage. recordLaterUpdate counts postponements and stamps the time.
 */
package com.zenritec.sdk.module.update.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import app.market.AppMarket
import com.zenritec.sdk.lib.R
import com.zenritec.sdk.lib.utils.ChannelUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import updater.UpdateRecorder

/**
 * 检查更新ViewModel
 */
class CheckUpdateViewModel : ViewModel() {

    fun openAppMarket(isForceUpdate: Boolean, context: Context) {
        //打开应用市场
        val allApplicationStore = ChannelUtils.getAllMarkets()
        //找一个安装了应用市场的store 进入
        var findMarket: String? = null
        // Stops at the first installed store in list order, and only checks whether one exists.
        for (listStore in allApplicationStore) {
            if (DeviceUtils2.isAppInstalled(listStore)) {
                findMarket = listStore
                break
            }
        }

        // A forced update leaves lastUpdateTime untouched; an optional one stamps it even if no
        // market opens.
        if (!isForceUpdate) {
            UpdateRecorder.lastUpdateTime = TimeUtils.now()
        }

        if (findMarket == null) {
            ToastUtils.show(context.getString(R.string.ih_sdk_module_update_check_update_market_toast))
        } else {
            val store = DeviceUtils2.getMarketPackage()
            if (store != null) {
                AppMarket.openMarket(store)
            }
        }
    }

    fun recordLaterUpdate() {
        val laterCount = UpdateRecorder.mLaterUpdateCount
        // A count of -1 means none yet, so the first postponement stores 1; for example, 2 becomes
        // 3.
        UpdateRecorder.mLaterUpdateCount = if (laterCount == -1) 1 else laterCount + 1

        UpdateRecorder.lastUpdateTime = TimeUtils.now()
    }
}
