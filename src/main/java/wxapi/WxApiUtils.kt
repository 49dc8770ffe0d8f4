package wxapi

import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat open SDK helpers for the WeChat pay channel.
 */
object WxApiUtils {

    /**
     * The WeChat API for appId, registered with WeChat.
     */
    @JvmStatic
    fun createWXApi(context: Context, appId: String?): IWXAPI {
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)
        return api
    }

    /**
     * The name an activity is recognised by when it comes back to the front.
     */
    @JvmStatic
    fun getActivityName(activity: Activity): String = activity.javaClass.name
}
