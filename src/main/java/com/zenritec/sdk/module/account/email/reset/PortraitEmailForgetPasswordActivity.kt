package com.zenritec.sdk.module.account.email.reset

/** The forget-password screen with its orientation fixed by the manifest. */
class PortraitEmailForgetPasswordActivity : EmailForgetPasswordActivity()
