/*
 * Builds and opens the activity web page and refreshes the activity update time that
 * `ActivityState` keeps. A lazily created singleton serves as the `PrivacyDialogHost`. The page
 * URL is assembled the same way by `buildPrivacyText` and `handleActivityResult`: a base picked by
 * SDK type and push environment, then `appid` and an optional encrypted `uid`. Both copy
 * `ActivityState`'s current value into its saved value before handing the URL to `EngineFacade`,
 * and `isPrivacyConfirmed` compares those two values. `initialize` starts `fetchUpdateTime`, which
 * gets an account token first when the account is bound and stores the fetched time through
 * `UpdateTimeCallback`.
 */
package activity.amazing

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import account.AccountComponent
import app.account.AccountHelper
import app.account.callback.SuccessListener
import app.activity.ActivityApi
import app.http.subscribeListener
import app.market.ClickSource
import app.network.SafeInfo
import app.network2.ApiClient
import app.router.action.EngineFacade
import app.router.params.RouteParams
import app.router2.Router
import app.webview.WebViewListener
import callback.FailableCallback
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.EncodeUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.module.activitys.model.UpdateTimeData
import config.WebPageConfig
import environment.PushEnvironment
import state.ActivityState
import page.PageListener as WebPageListener

class AmazingActivityManager : PrivacyDialogHost {

    override fun initialize(context: Context) {
        // For SDK types 4 and 6 nothing is fetched, so `ActivityState`'s update time keeps
        // whatever value it already had.
        if (
            SdkEnvironment.getInstance().isSdkType4(context) ||
            SdkEnvironment.getInstance().isSdkType6(context)
        ) {
            return
        }
        // Returns at once; the update time is stored later from the network callback.
        fetchUpdateTime()
    }

    /**
     * Returns the string produced by `EngineFacade.getPageUrl` for the activity page instead of
     * opening it, and passes `config`'s layout fields through as route parameters.
     */
    override fun buildPrivacyText(
        activity: FragmentActivity,
        config: WebPageConfig,
        listener: WebPageListener?,
    ): String? {
        val url = StringBuilder()
        // Four possible bases: SDK type 7 or not, crossed with production or test, as given by
        // `ClickSource.environment`.
        if (SdkEnvironment.getInstance().isSdkType7(activity)) {
            if (ClickSource.environment == PushEnvironment.IHEnvironmentTypeProduction) {
                url.append("https://m.portal-one.example/native/amazing_activity/")
            } else {
                url.append("https://m-test.portal-one.example/native/amazing_activity/")
            }
        } else {
            if (ClickSource.environment == PushEnvironment.IHEnvironmentTypeProduction) {
                url.append("https://m1.portal-two.example/h5/native/amazing_activity/index/")
            } else {
                url.append("https://m-test.dev.portal-two.example/h5/native/amazing_activity/index/")
            }
        }

        // appid
        url.append("?appid=")
        // The `appid` parameter carries `AppConfig.sdkVersion`.
        url.append(AppConfig.sdkVersion)

        // 加密后的 uid
        val uid = AccountHelper.getInstance().avatarUrl
        // When `avatarUrl` is empty, the `uid` parameter is left out entirely rather than sent
        // blank.
        if (!TextUtils.isEmpty(uid)) {
            // The value is encrypted with `SafeInfo` first and the ciphertext is then passed
            // through `EncodeUtils.encode`, in that order.
            val encryptUid = EncodeUtils.encode(SafeInfo.encrypt(uid))
            url.append("&uid=")
            url.append(encryptUid)
        }

        // After this, saved equals current, so `isPrivacyConfirmed` returns false until the
        // current value changes again.
        ActivityState.setSaved(ActivityState.getCurrent())
        return EngineFacade.getInstance().getPageUrl(
            activity,
            url.toString(),
            RouteParams.Builder()
                .title(config.getTitle())
                .url(config.getUrl())
                .mode(config.getMode())
                .size(config.getSize())
                .flags(config.getFlags())
                .setOffsetX(config.getOffsetX()).setOffsetY(config.getOffsetY())
                .source(ClickSource.source)
                .build(),
            listener,
        )
    }

    /**
     * Only asks `EngineFacade` to remove the fragment with `tag`, asynchronously; nothing is shown
     * here.
     */
    override fun showWebPage(activity: FragmentActivity, tag: String) {
        EngineFacade.getInstance().removeFragmentAsync(activity, tag)
    }

    override fun dismissDialog() {
        // 关闭页面
        try {
            // Sends the close event with an empty `Bundle`. Any exception is logged and swallowed,
            // so callers never see a failure.
            Router.emit("ih_sdk_web_view_close", android.os.Bundle())
        } catch (ex: Exception) {
            LogUtils.error(ex.toString())
        }
    }

    override fun getLogTag(): String = "IHActivityComponent"

    override fun destroy() {

    }

    @Synchronized
    override fun showPermissionDialog(
        activity: Activity?,
        listener: WebViewListener?,
    ) {
        // A null activity is ignored. Otherwise this opens the page with request code 0.
        if (activity == null) return
        handleActivityResult(activity, 0, listener)
    }

    @Synchronized
    override fun handleActivityResult(
        activity: Activity?,
        reqCode: Int,
        listener: WebViewListener?,
    ) {
        // Being `@Synchronized` on the same instance as `showPermissionDialog`, the nested call
        // re-enters the lock rather than blocking.
        if (activity == null) return
        val url = StringBuilder()

        if (SdkEnvironment.getInstance().isSdkType7(activity)) {
            if (ClickSource.environment == PushEnvironment.IHEnvironmentTypeProduction) {
                url.append("https://m.portal-one.example/native/amazing_activity/")
            } else {
                url.append("https://m-test.portal-one.example/native/amazing_activity/")
            }
        } else {
            if (ClickSource.environment == PushEnvironment.IHEnvironmentTypeProduction) {
                url.append("https://m1.portal-two.example/h5/native/amazing_activity/index/")
            } else {
                url.append("https://m-test.dev.portal-two.example/h5/native/amazing_activity/index/")
            }
        }

        // appid
        url.append("?appid=")
        url.append(AppConfig.sdkVersion)

        // 加密后的 uid
        val uid = AccountHelper.getInstance().avatarUrl
        if (!TextUtils.isEmpty(uid)) {
            val encryptUid = EncodeUtils.encode(SafeInfo.encrypt(uid))
            url.append("&uid=")
            url.append(encryptUid)
        }

        ActivityState.setSaved(ActivityState.getCurrent())
        // Unlike `buildPrivacyText`, this opens the page right away, and its route parameters
        // carry only the source and `reqCode`.
        EngineFacade.getInstance().openWithParams(
            activity,
            url.toString(),
            RouteParams.Builder().source(ClickSource.source).requestCode(reqCode).build(),
            listener,
        )
    }

    // 当前值非空且与已保存的值不同
    @Synchronized
    override fun isPrivacyConfirmed(): Boolean {
        val saved = ActivityState.getSaved()
        val current = ActivityState.getCurrent()
        // Example: saved "a", current "b" gives true; saved "a", current "a" gives false; saved
        // empty, current "a" gives true; current empty gives false whatever is saved.
        return !TextUtils.isEmpty(current) && (TextUtils.isEmpty(saved) || current != saved)
    }

    companion object {
        private var instance: PrivacyDialogHost? = null

        @JvmStatic
        fun getInstance(): PrivacyDialogHost {
            // Double-checked: the second test inside the lock stops two threads that both passed
            // the first test from each creating an instance.
            if (instance == null) {
                synchronized(
                    AmazingActivityManager::class,
                ) {
                    if (instance == null) {
                        instance = AmazingActivityManager()
                    }
                }
            }
            return instance!!
        }
    }

    class UpdateTimeCallback : FailableCallback<UpdateTimeData> {
        override fun onSuccess(result: UpdateTimeData?) {
            // A null result is ignored; otherwise `getData()` is stored as the update time, even
            // if that value is itself null.
            result?.let {
                val updateTime = it.getData()
                ActivityState.setUpdateTime(updateTime)
            }
        }

        override fun onFailure(failMessage: ZenriTecFailMessage) {
            // A failure is only logged, and the stored update time is left unchanged.
            LogUtils.error("GetActivityUpdateTimeTask", failMessage.toString())
        }
    }

    /**
     * Holds `userId` and `channel` until the account token arrives, then makes the timestamp
     * request with all three values.
     */
    class UpdateTokenCallback(
        private val userId: String?,
        private val channel: String?,
        private val callback: FailableCallback<UpdateTimeData>,
    ) : SuccessListener {

        /**
         * The token from `result` is the only value taken from the login result; the response goes
         * to `callback`.
         */
        override fun onSuccess(result: ResultMessage) {
            subscribeListener(
                ApiClient.getInstance()
                    .create(ActivityApi::class.java)
                    .getActivityTimestamp(
                        DeviceUtils2.getAppVersion(),
                        "android",
                        AppConfig.appName,
                        userId,
                        channel,
                        result.token,
                    ),
                callback,
            )
        }

        override fun onFail(failMessage: FailMessage) {
            // No timestamp request is made on this path, so the update time is not refreshed at
            // all.
            LogUtils.logError(failMessage.toString())
        }
    }

    fun fetchUpdateTime() {
        val subscriber = UpdateTimeCallback()

        val manager = AccountComponent.Instances.getInstance()

        // Bound account: the request has to wait for a token from `onLoginResult`, so it is made
        // from inside `UpdateTokenCallback`.
        if (manager.isHwAccountBound) {
            val userId = manager.userId
            val channel = AppConfig.channel

            manager.onLoginResult(
                false,
                UpdateTokenCallback(userId, channel, subscriber),
            )
            // Without this return, a second, anonymous request would also be sent.
            return
        }

        // Unbound account: user id, channel and token are all sent as null.
        subscribeListener(
            ApiClient.getInstance()
                .create(ActivityApi::class.java)
                .getActivityTimestamp(
                    DeviceUtils2.getAppVersion(),
                    "android",
                    AppConfig.appName,
                    null,
                    null,
                    null,
                ),
            subscriber,
        )
    }
}
