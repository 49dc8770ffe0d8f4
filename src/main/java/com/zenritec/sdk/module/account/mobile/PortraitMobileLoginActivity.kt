package com.zenritec.sdk.module.account.mobile

/** The mobile login screen fixed to portrait (the manifest sets the orientation). */
class PortraitMobileLoginActivity : MobileLoginActivity()
