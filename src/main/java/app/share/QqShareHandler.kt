/*
 * Shares content to QQ or QQ Zone through the QqApi SDK and reports the outcome to a
 * SuccessListener; @Component registers it as the ShareResultHandler for the key "QQ". onCreate
 * must run before share, since it loads the app id that share passes to QqApi.createInstance.
 * share validates the request, checks LoginGuard and QQ installation, builds a Bundle by share
 * subtype and hands it to the SDK with qqListener. The outcome arrives later in qqListener, which
 * reaches the caller only through the callback field that share sets, and which clears it after
 * one report.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.account.callback.SuccessListener
import app.credentials.AppCredentials
import app.guard.LoginGuard
import com.zenritec.sdk.lib.account.model.AccountErrorMessages
import com.zenritec.sdk.lib.auto_service_annotation.Component
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.share.api.model.BaseShare
import com.zenritec.sdk.lib.share.api.model.qq.ImageShareQQ
import com.zenritec.sdk.lib.share.api.model.qq.MusicShareQQ
import com.zenritec.sdk.lib.share.api.model.qq.QZoneShareQQ
import com.zenritec.sdk.lib.share.api.model.qq.TextImgShareQQ
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import share.bridge.ShareResultHandler
import qqsdk.QqApi
import qqsdk.QqListener
import qqsdk.UiError

/**
 * 分享处理者
 **/
@Component(keys = ["QQ"], value = ShareResultHandler::class)
class QqShareHandler : ShareResultHandler {

    /**
     * Null until onCreate runs; share passes it to createInstance as is.
     */
    private var appId: String? = null
    /**
     * Listener of the share in flight. share sets it just before the SDK call, and each listener
     * outcome or a thrown exception clears it, so a share reports at most once. A second share
     * before the first completes overwrites it, and later results then go to the newer listener.
     */
    private var callback: SuccessListener? = null

    override fun onCreate(context: Context): Boolean {
        appId =
            AppCredentials.getAppId("QQ")
        // Reports false when no QQ app id is configured, whether it is null or empty.
        return !TextUtils.isEmpty(appId)
    }

    override fun onDestroy() {

    }

    /**
     * 分享到QQ或QQ空间
     */
    override fun share(
        activity: FragmentActivity,
        baseShare: BaseShare,
        successListener: SuccessListener?
    ) {
        // Validation runs first, so bad input fails before the login check or any SDK setup.
        var failMessage = checkShareParams(baseShare)
        if (failMessage != null) {
            successListener?.onFail(failMessage)
            return
        }

        // When the guard returns true the share stops here; the guard receives the listener, so
        // any notice to it is left to the guard.
        if (LoginGuard.rejectWhenUnavailable(successListener)) {
            return
        }

        QqApi.configure(true, Build.MODEL)
        // The file provider authority is the package name plus ".fileprovider", e.g.
        // com.example.demo gives com.example.demo.fileprovider.
        val mTencent = QqApi.createInstance(
            appId,
            activity,
            activity.packageName + ".fileprovider"
        )
        // Not installed is reported as code 200001 with the message AccountErrorMessages gives for
        // that code.
        if (!DeviceUtils2.hasQQ()) {
            if (successListener != null) {
                failMessage = FailMessage()
                failMessage.code = 200001
                failMessage.message = AccountErrorMessages.getErrorMessage(200001)
                successListener.onFail(failMessage)
            }
            return
        }
        // Sharing goes ahead only when the instance is non-null and isSessionValid() returns
        // false. A null instance or a true result both go to the else branch and fail with 200101.
        if (mTencent != null && !mTencent.isSessionValid()) {
            // Stored before the SDK call so that qqListener can find the caller when the result
            // arrives.
            callback = successListener
            try {
                val params = Bundle()
                params.putString("appName", baseShare.appName)
                params.putInt("cflag", baseShare.extInt)
                // req_type is 1 for text-image, 5 for image and 2 for music, all sent through
                // shareToQq. A subtype matching no branch sends nothing and reports nothing, yet
                // callback stays set.
                if (baseShare is TextImgShareQQ) {
                    params.putInt(
                        "req_type",
                        1
                    )
                    params.putString("title", baseShare.title)
                    params.putString("summary", baseShare.descritp)
                    params.putString("targetUrl", baseShare.targetUrl)
                    params.putString("imageUrl", baseShare.imageUrl)
                    mTencent.shareToQq(activity, params, qqListener)
                } else if (baseShare is ImageShareQQ) {
                    params.putString("imageLocalUrl", baseShare.getLocalImageUrl())
                    params.putInt("req_type", 5)
                    mTencent.shareToQq(activity, params, qqListener)

                } else if (baseShare is MusicShareQQ) {
                    params.putInt(
                        "req_type",
                        2
                    )
                    params.putString("title", baseShare.title)
                    params.putString("summary", baseShare.descritp)
                    params.putString("targetUrl", baseShare.targetUrl)
                    params.putString("imageUrl", baseShare.imageUrl)
                    params.putString("audio_url", baseShare.musicUrl)
                    mTencent.shareToQq(activity, params, qqListener)
                } else if (baseShare is QZoneShareQQ) {
                    params.putInt("req_type", 1)
                    params.putString("title", baseShare.title)
                    params.putString("summary", baseShare.descritp)
                    params.putString("targetUrl", baseShare.targetUrl)
                    // QQ Zone takes imageUrl as a string list, unlike the single string sent for
                    // the QQ types.
                    params.putStringArrayList("imageUrl", baseShare.imgArrs)
                    mTencent.shareToQzone(activity, params, qqListener)
                }
            } catch (e: Exception) {
                // Clearing callback keeps any later listener event from reporting this failed
                // share a second time.
                LogUtils.error(e.toString())
                callback = null
                if (successListener != null) {
                    failMessage = FailMessage()
                    failMessage.code = 200101
                    failMessage.message = e.toString()
                    successListener.onFail(failMessage)
                }
            }
        } else {
            if (successListener != null) {
                failMessage = FailMessage()
                failMessage.code = 200101
                failMessage.message = "isSessionValid false"
                successListener.onFail(failMessage)
            }
        }
    }

    /**
     * Left empty: results come only through qqListener.
     */
    override fun handleResult(
        activity: FragmentActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

    }

    /**
     * One listener serves every share. Each handler checks callback, reports once and then nulls
     * it, so events arriving after the first are dropped.
     */
    private val qqListener: QqListener = object : QqListener {
        override fun onComplete(o: Any?) {
            LogUtils.debug("qq share onComplete")
            // A null result counts as a failure, and its FailMessage keeps its default code.
            if (null == o) {
                if (callback != null) {
                    val failMessage = FailMessage()
                    failMessage.message = "share error: complete result is null"
                    callback!!.onFail(failMessage)
                    callback = null
                }
            } else {
                if (callback != null) {
                    val message = ResultMessage()
                    message.code = 0
                    message.message = "share success"
                    callback!!.onSuccess(message)
                    callback = null
                }

            }
        }

        // Warnings are ignored and callback stays set for the final outcome.
        override fun onWarning(i: Int) {

        }

        override fun onError(uiError: UiError) {
            LogUtils.debug("qq share onError")
            if (callback != null) {
                val failMessage = FailMessage()
                failMessage.code = uiError.errorCode
                failMessage.message =
                    "share error:" + uiError.errorMessage + " detail:" + uiError.errorDetail
                callback!!.onFail(failMessage)
                callback = null
            }
        }

        // Cancellation is reported as failure code 200100.
        override fun onCancel() {
            LogUtils.debug("qq share cancel")
            if (callback != null) {
                val failMessage = FailMessage()
                failMessage.code = 200100
                failMessage.message = "user cancel"
                callback!!.onFail(failMessage)
                callback = null
            }
        }
    }

    /**
     * Returns the first failure for the share's subtype, or null when the input passes or the
     * subtype has no check. Text-image and QQ Zone fail only when both title and targetUrl are
     * empty, so title "Hi" with an empty URL passes. Music fails only when title, targetUrl and
     * musicUrl are all empty, and image fails on an empty local path.
     */
    private fun checkShareParams(baseShare: BaseShare): FailMessage? {
        //纯文字纯图片检查
        if (baseShare is TextImgShareQQ) {
            if (TextUtils.isEmpty(baseShare.title) && TextUtils.isEmpty(baseShare.targetUrl)) {
                val failMessage = FailMessage()
                failMessage.code = 200006
                failMessage.message =
                    "分享文字和TargetUrl不能为空"
                return failMessage
            }
        }
        if (baseShare is ImageShareQQ) {
            if (TextUtils.isEmpty(baseShare.getLocalImageUrl())) {
                val failMessage = FailMessage()
                failMessage.code = 200004
                failMessage.message = "分享图片本地路径不能为空"
                return failMessage
            }
        }
        if (baseShare is MusicShareQQ) {
            //音乐检查
            if (TextUtils.isEmpty(
                    baseShare.title
                ) && TextUtils.isEmpty(
                    baseShare.targetUrl
                ) && TextUtils.isEmpty(
                    baseShare.musicUrl
                )
            ) {
                val failMessage = FailMessage()
                failMessage.code = 200006
                failMessage.message =
                    "分享音乐路径标题Target链接不能为空"
                return failMessage
            }
        }
        //QQ空间检查
        if (baseShare is QZoneShareQQ) {
            if (TextUtils.isEmpty(
                    baseShare.title
                ) && TextUtils.isEmpty(
                    baseShare.targetUrl
                )
            ) {
                val failMessage = FailMessage()
                failMessage.code = 200006
                failMessage.message =
                    "QQ空间分享:标题和TargetUrl不能为空"
                return failMessage
            }
        }
        return null
    }
}
