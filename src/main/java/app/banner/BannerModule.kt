/*
 * Serves the JS bridge action op/get_banners. It reads the force_load query flag, asks
 * MallComponent for cached banners and passes a BannerResponseCallback. That callback turns the
 * loaded result into a map and returns it through the bridge response.
 */
package app.banner

import android.net.Uri
import app.callback2.JsBridgeResponse
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.module.mall.api.IHBannerInfo
import java.util.HashMap
import java.util.LinkedHashMap
import mall.MallComponent
import mall2.BannerCallback

/**
 * banner管理类
 */

@WebKitModule(desc = "运营相关")
class BannerModule {

    @WebKitJSMethod(action = "op/get_banners")
    fun getBanners(uri: Uri, callback: JsBridgeResponse) {
        val forcedLoad = uri.getQueryParameter("force_load")
        // Only the exact text "1" forces a load. A missing parameter gives null and counts as not
        // forced.
        MallComponent.getInstance().requestCachedBanners(false, forcedLoad == "1", BannerResponseCallback(callback))
    }

    class BannerResponseCallback constructor(private val callback: JsBridgeResponse) : BannerCallback {

        override fun onBannersLoaded(
            success: Boolean,
            banners: HashMap<String, List<IHBannerInfo>>?
        ) {
            val result: MutableMap<String, Any?> = LinkedHashMap()
            result["error_code"] = 0
            // error_code stays 0 even on failure or an empty result, and reportSuccessWithData is
            // called in every case. Only error_msg and an empty banners map tell the page that
            // nothing came back.
            if (success && banners != null && !banners.isEmpty()) {
                result["error_msg"] = "ok"
                result["banners"] = banners
            } else {
                result["error_msg"] = "banner is empty!"
                result["banners"] = emptyMap<Any, Any>()
            }
            callback.reportSuccessWithData(result)
        }
    }
}
