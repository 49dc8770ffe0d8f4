package com.zenritec.sdk.lib.webkit.ui.page

/**
 * The full-screen web page in landscape; orientation and theme come from the manifest.
 */
class IHNormalLandScapeWebViewActivity : IHBaseNormalWebViewActivity()
