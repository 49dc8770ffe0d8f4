package com.zenritec.sdk.module.privacy.ui.center

/**
 * The privacy centre in portrait (fixed by its manifest entry).
 */
class IHPortraitPrivacyCenterActivity : IHPrivacyCenterActivity()
