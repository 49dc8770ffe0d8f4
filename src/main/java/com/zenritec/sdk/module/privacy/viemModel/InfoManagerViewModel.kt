/*
 * Keeps a privacy screen's push-agreement state in two LiveData values and reads or writes that
 * state through the privacy push API. loadAgreeState maps the server's agree value to a boolean.
 * submitAgreement sends the chosen value and, if the call fails, sets agreeState to the opposite
 * of what was sent. Both methods use the user-scoped endpoint with userId when isHwAccountBound is
 * true, and the device-level endpoint otherwise. Values are posted with postValue, so the
 * callbacks may run on any thread.
 */
package com.zenritec.sdk.module.privacy.viemModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account.AccountComponent
import app.http.subscribeListener
import callback.FailableCallback
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.privacy.model.PushInfoModel
import privacynet.PrivacyApi

class InfoManagerViewModel : ViewModel() {
    // 加载或者授权的状态，true 表示在加载状态，false表示加载结束
    var loadingState = MutableLiveData<Boolean>(true)
    // 同意隐私权限的状态，true表示同意，false表示不同意
    var agreeState = MutableLiveData<Boolean>(false)

    companion object {
        const val AGREE = 1
        const val DISAGREE = 0
    }

    /**
     * agree is meant to be AGREE or DISAGREE. On success agreeState is left as it is. On failure,
     * a failed AGREE leaves it false and any other value leaves it true.
     */
    fun submitAgreement(agree: Int) {
        loadingState.postValue(true)
        val callback = object : FailableCallback<Void?> {
            override fun onSuccess(result: Void?) {
                loadingState.postValue(false)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                if (agree == AGREE) {
                    agreeState.postValue(false)
                } else {
                    agreeState.postValue(true)
                }

                loadingState.postValue(false)
                ToastUtils.show("设置失败，请检查网络")
            }
        }

        if (AccountComponent.instance.isHwAccountBound) {
            subscribeListener(
                PrivacyApi.push().setAgreeByUser(agree, "android", AccountComponent.instance.userId),
                callback)
        } else {
            subscribeListener(
                PrivacyApi.push().setAgree(agree, "android"),
                callback)
        }
    }

    fun loadAgreeState() {
        val callback = object : FailableCallback<PushInfoModel?> {
            override fun onSuccess(result: PushInfoModel?) {
                if (result != null) {
                    // Only 0 counts as not agreed: agree 0 gives false, while 1 or any other
                    // number gives true.
                    if (result.agree == DISAGREE) {
                        agreeState.postValue(false)
                    } else {
                        agreeState.postValue(true)
                    }

                    loadingState.postValue(false)
                }
            }

            // A failed load ends loading and defaults the state to agreed.
            override fun onFailure(failMessage: ZenriTecFailMessage) {
                loadingState.postValue(false)
                agreeState.postValue(true)
            }
        }

        if (AccountComponent.instance.isHwAccountBound) {
            subscribeListener(
                PrivacyApi.push().queryUserPushInfo("android", AccountComponent.instance.userId),
                callback)
        } else {
            subscribeListener(
                PrivacyApi.push().queryPushInfo("android"),
                callback)
        }
    }
}
