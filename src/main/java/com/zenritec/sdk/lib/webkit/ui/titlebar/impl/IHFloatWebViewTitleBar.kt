package com.zenritec.sdk.lib.webkit.ui.titlebar.impl

import android.app.Activity

/**
 * Title bar of the floating web page: title and close, no back button.
 */
class IHFloatWebViewTitleBar(activity: Activity) : IHBaseWebViewTitleBar(activity) {
    override fun hasBackButton(): Boolean = false
}
