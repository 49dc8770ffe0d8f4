/*
 * Entry point for the feedback feature, reached through the lazily created singleton returned by
 * obtain. Most overrides turn a parameter map into a URL string by combining fixed keys or a fixed
 * path with CustomerServiceHelper parameters. setLogger works differently: it queries
 * FeedbackService for new feedback and reduces the outcome to a boolean through ResultCallback.
 * initialize hands FeedbackModule to EngineFacade, and the singleton is the only state kept.
 */
package app.feedback

import android.content.Context
import app.feedback.api.FeedbackService
import callback.BooleanCallback as NewFeedbackCallback
import app.feedback.router.FeedbackModule
import app.feedback2.FeedbackResult
import app.http.subscribeListener
import app.app.info.CustomerServiceHelper
import app.network2.ApiClient
import app.router.action.EngineFacade
import account.AccountComponent
import callback.FailableCallback
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppUtils

/**
 * 功能描述：反馈入口组件类
 */
class FeedbackComponent : FeedbackApi {
    companion object {
        const val COMPONENT_NAME = "IHFeedbackComponent"
        /**
         * Volatile, so a thread that skips the lock in obtain still sees a fully published
         * instance.
         */
        @Volatile
        private var instance: FeedbackApi? = null

        /**
         * Double-checked locking: the unlocked read avoids the lock once the instance exists, and
         * the second read inside the lock stops two racing threads from each creating one.
         */
        @JvmStatic
        fun obtain(): FeedbackApi {
            var local = instance
            if (local == null) {
                synchronized(FeedbackComponent::class) {
                    local = instance
                    if (local == null) {
                        local = FeedbackComponent()
                        instance = local
                    }
                }
            }
            return local!!
        }
    }

    /**
     * Fixes redirecttype to 1 and bottype to serviceType, then lets buildServiceUrl combine them
     * with the caller's params, which may be null.
     */
    override fun <T> buildUrl(serviceType: String, params: Map<String, T?>?): String {
        val builder = HashMap<String, String>()
        builder["redirecttype"] = "1"
        builder["bottype"] = serviceType
        return CustomerServiceHelper.buildServiceUrl(builder, params)
    }

    override fun <T> encodeParams(params: Map<String, T?>?): String? {
        // The environment check only chooses between the two /logout/ path forms; the query
        // parameters come from CustomerServiceHelper in both cases.
        val url: String = if (SdkEnvironment.getInstance().isSdkType7(AppUtils.getApp())) {
            "${CustomerServiceHelper.getServiceUrl()}/logout/"
        } else {
            "${CustomerServiceHelper.getServiceUrl()}/logout/index/"
        }
        return ApiClient.instance.buildRequestUrl(
            url,
            CustomerServiceHelper.buildCommonParams(),
            CustomerServiceHelper.buildExtraParams(params),
            false
        )
    }

    override fun <T> toJson(params: Map<String, T?>?): String {
        // Same request-URL building as encodeParams, but always against the /bug/report/ path.
        return ApiClient.instance.buildRequestUrl(
            "${CustomerServiceHelper.getServiceUrl()}/bug/report/",
            CustomerServiceHelper.buildCommonParams(),
            CustomerServiceHelper.buildExtraParams(params),
            false
        )
    }

    override fun <T> toQueryString(params: Map<String, T?>?): String {
        return CustomerServiceHelper.buildServiceUrl(null, params)
    }


    override fun getUserAgent(): String {
        val paramMap = HashMap<String, String>()
        paramMap["redirecttype"] = "1"
        return CustomerServiceHelper.buildServiceUrl<String>(paramMap, null)
    }

    override fun setLogger(resultCallback: NewFeedbackCallback) {
        // The user id is sent only when the account is bound; otherwise the query goes out with a
        // null id.
        var uid: String? = null
        if (AccountComponent.obtain().isHwAccountBound()) {
            uid = AccountComponent.obtain().getUserId()
        }
        val observable = ApiClient.instance.getClient().create(FeedbackService::class.java)
            .queryNewFeedback(uid)
        observable.subscribeListener(ResultCallback(resultCallback))
    }

    private class ResultCallback internal constructor(private val resultCallback: NewFeedbackCallback) :
        FailableCallback<FeedbackResult> {
        override fun onSuccess(result: FeedbackResult?) {
            // Only hasNew == 1 counts as new. A null result, any other value and any failure all
            // report false, so the caller always gets a boolean.
            val isNewValue = result?.hasNew == 1
            resultCallback.onResult(isNewValue)
        }

        override fun onFailure(message: ZenriTecFailMessage) {
            resultCallback.onResult(false)
        }
    }

    override fun getLogTag(): String {
        return COMPONENT_NAME
    }

    override fun initialize(context: Context) {
        EngineFacade.instance().withJsInterfaces(FeedbackModule::class.java)
    }

    override fun destroy() {
    }
}
