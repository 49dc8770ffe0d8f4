package com.zenritec.sdk.module.privacy.ui.center

import androidx.fragment.app.Fragment

/**
 * Base of the privacy centre's pages: a fragment showing the given layout.
 */
open class IHSDKPrivacyCenterFragment(layoutId: Int) : Fragment(layoutId)
