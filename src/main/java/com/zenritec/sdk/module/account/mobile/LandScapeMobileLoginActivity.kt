package com.zenritec.sdk.module.account.mobile

/** The mobile login screen fixed to landscape (the manifest sets the orientation). */
class LandScapeMobileLoginActivity : MobileLoginActivity()
