package com.zenritec.sdk.lib.webkit.ui.page

/**
 * The transparent full-screen web page in portrait; orientation and theme come from the manifest.
 */
class IHNormalPortraitTransparentWebViewActivity : IHBaseNormalWebViewActivity()
