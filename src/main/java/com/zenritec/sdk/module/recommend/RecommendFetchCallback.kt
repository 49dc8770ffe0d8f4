/*
 * Completes a recommendation fetch that was started behind a loading dialog. On success the fresh
 * bean is launched through IHRecommendProxy.launchFromBridge, but only while the dialog is still
 * showing; otherwise the result is dropped. On failure the dialog is closed, and then a stored
 * bean from RecommendDataStore is launched with fromCache set to true. If there is no stored bean,
 * a toast shows the error instead. resultHandler and closeListener are forced non-null at each
 * launch, so both must be given whenever a launch can happen.
 */
package com.zenritec.sdk.module.recommend

import android.app.Activity
import app.webview.CloseListener
import recommendstore.RecommendCache as RecommendDataStore
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import loading.LoadingDialog
import recommendcallback.RecommendCallback
import recommendcallback.RecommendResultHandler

class RecommendFetchCallback(
    private val proxy: IHRecommendProxy,
    private val loadingDialog: LoadingDialog,
    private val activity: Activity,
    private val resultHandler: RecommendResultHandler?,
    private val closeListener: CloseListener?
) : RecommendCallback {
    override fun onSuccess(recommendBean: RecommandBean) {
        LogUtils.log(IHRecommendProxy.getLogTag(proxy), "fetch recommend success")
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
            LogUtils.log(IHRecommendProxy.getLogTag(proxy), "recommendBean:${recommendBean.result}")
            IHRecommendProxy.launchFromBridge(
                proxy = proxy,
                fromCache = false,
                bean = recommendBean,
                activity = activity,
                resultHandler = resultHandler!!,
                closeListener = closeListener!!
            )
        }
    }

    override fun onFail(failMessage: FailMessage) {
        LogUtils.log(IHRecommendProxy.getLogTag(proxy), "fetch recommend fail")
        // Unlike onSuccess, the stored fallback runs whether or not the dialog was still showing.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        // Fall back to the stored recommendation when the fetch fails
        val bean = RecommendDataStore.instance.getBean()
        if (bean != null) {
            LogUtils.log(IHRecommendProxy.getLogTag(proxy), "recommendBean:${bean.result}")
            IHRecommendProxy.launchFromBridge(
                proxy = proxy,
                fromCache = true,
                bean = bean,
                activity = activity,
                resultHandler = resultHandler!!,
                closeListener = closeListener!!
            )
        } else {
            // For example, code 404 with message "not found" is shown as "code:404 message:not
            // found".
            ToastUtils.show("code:${failMessage.code} message:${failMessage.message}")
        }
    }
}
