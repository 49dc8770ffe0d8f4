package com.zenritec.sdk.module.privacy.ui.center

/**
 * The privacy centre in landscape (fixed by its manifest entry).
 */
class IHLandscapePrivacyCenterActivity : IHPrivacyCenterActivity()
