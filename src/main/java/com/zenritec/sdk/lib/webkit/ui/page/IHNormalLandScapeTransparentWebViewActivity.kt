package com.zenritec.sdk.lib.webkit.ui.page

/**
 * The transparent full-screen web page in landscape; orientation and theme come from the manifest.
 */
class IHNormalLandScapeTransparentWebViewActivity : IHBaseNormalWebViewActivity()
