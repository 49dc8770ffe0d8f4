package com.zenritec.sdk.lib.webkit.ui.titlebar.impl

import android.app.Activity

/**
 * Title bar of the full-screen web page: back, title and close.
 */
class IHNormalWebViewTitleBar(activity: Activity) : IHBaseWebViewTitleBar(activity)
