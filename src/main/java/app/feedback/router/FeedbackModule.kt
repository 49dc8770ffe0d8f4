/*
 * Provides the JS-bridge action "op/open_feedback", which opens the customer-service feedback
 * page. openFeedback reads the query parameters need_redirect, bot_type, extra and orientation. It
 * renames the first two to redirecttype and bottype and turns orientation into a page orientation
 * value. buildFeedbackUrl then merges those pairs over CustomerServiceHelper's common parameters,
 * adds extra as a separate parameter set, and builds the URL with ApiClient. Finally EngineFacade
 * opens that URL with route params that carry the calling context's class name.
 */
package app.feedback.router

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import app.app.info.CustomerServiceHelper
import app.network2.ApiClient
import app.router.action.EngineFacade
import app.router.params.RouteParams
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import java.util.TreeMap

@WebKitModule(desc = "客服意见反馈")
class FeedbackModule {

    /**
     * 拼接客服反馈页面的地址
     */
    fun buildFeedbackUrl(params: Map<String, String>?, extra: String?): String {
        val commonParams = CustomerServiceHelper.buildCommonParams()
        if (params != null) {
            for (key in params.keys) {
                val value = params[key]
                if (value != null) {
                    // A caller value replaces a common parameter with the same key, and null
                    // values are skipped.
                    commonParams[key] = value
                }
            }
        }
        // The extra map is passed even when it is empty; "extra" is added only for a non-null,
        // non-empty string.
        val extraParams = TreeMap<String, String>()
        if (extra != null && extra.length > 0) {
            extraParams["extra"] = extra
        }
        return ApiClient.buildUrl(CustomerServiceHelper.getServiceUrl(), commonParams, extraParams, false)
    }

    /**
     * 跳转到客服页面
     */
    @WebKitJSMethod(action = "op/open_feedback")
    fun openFeedback(context: Context, uri: Uri) {
        val redirectType = uri.getQueryParameter("need_redirect")
        val botType = uri.getQueryParameter("bot_type")
        val extra = uri.getQueryParameter("extra")
        val feedbackCommonParams: MutableMap<String, String> = mutableMapOf()
        redirectType?.let { feedbackCommonParams["redirecttype"] = it }
        botType?.let { feedbackCommonParams["bottype"] = it }
        val orientation = uri.getQueryParameter("orientation").orEmpty()
        // The rules are "2" gives 1, "1" gives 0, and "0" gives 0 unless the device is in
        // portrait. Anything else gives 1, including a missing parameter, which orEmpty turns into
        // "". For example, orientation=0 on a landscape device yields 0, and on a portrait device
        // it yields 1.
        val requestedOrientation = when {
            orientation == "2" -> 1
            orientation == "1" -> 0
            orientation == "0" && context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT -> 0
            else -> 1
        }
        val url = buildFeedbackUrl(feedbackCommonParams, extra)
        EngineFacade.getInstance().openWithParams(
            context,
            url,
            RouteParams.Builder()
                .setPageName(context.javaClass.simpleName)
                .setOrientation(requestedOrientation)
                .build(),
            null
        )
    }

}
