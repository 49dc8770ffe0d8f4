package privacyjs

import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule

/**
 * The privacy module's JS-bridge module, registered with the web engine by
 * PrivacyComponent.initialize. No page in the tree calls a privacy action, so it declares none.
 */
@WebKitModule(desc = "隐私相关")
class PrivacyJsInterface
