package com.zenritec.sdk.lib.webkit.ui.page

/**
 * The floating web page in landscape; orientation and theme come from the manifest.
 */
class IHFloatLandScapeWebViewActivity : IHBaseFloatWebViewActivity()
