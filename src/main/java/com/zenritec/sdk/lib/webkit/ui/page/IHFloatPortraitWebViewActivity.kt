package com.zenritec.sdk.lib.webkit.ui.page

/**
 * The floating web page in portrait; orientation and theme come from the manifest.
 */
class IHFloatPortraitWebViewActivity : IHBaseFloatWebViewActivity()
