/*
 * Answers the router action "privacy/service/message", ignoring its params. It returns a Success
 * bundle whose "privacyURL" is PrivacyComponent's versionName and whose "termsURL" is its
 * privacyPolicyUrl.
 */
package service.message

import android.os.Bundle
import com.zenritec.sdk.lib.auto_service_annotation.Component
import com.zenritec.sdk.module.privacy.PrivacyComponent
import route.DefaultActionHandler
import route.Router
import routing.ActionResult

/**
 * 隐私框架内容监听
 */
@Component(keys = ["privacy/service/message"], value = Router::class)
class PrivacyMessageComponent : DefaultActionHandler() {

    override fun navigate(action: String, params: Bundle?): ActionResult {
        val result = Bundle()
        result.putString("privacyURL", PrivacyComponent.getInstance().versionName)
        result.putString("termsURL", PrivacyComponent.getInstance().privacyPolicyUrl)
        return ActionResult.Success(result)
    }

}
