package com.zenritec.sdk.lib.webkit.ui.page

/**
 * The full-screen web page in portrait; orientation and theme come from the manifest.
 */
class IHNormalPortraitWebViewActivity : IHBaseNormalWebViewActivity()
