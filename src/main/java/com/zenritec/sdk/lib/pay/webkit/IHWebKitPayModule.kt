package com.zenritec.sdk.lib.pay.webkit

import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule

/**
 * The pay module of the web JS bridge, registered by PayThirdProxy.initialize. The pages' pay
 * actions are not known, so it offers none yet.
 */
@WebKitModule(desc = "支付")
class IHWebKitPayModule
