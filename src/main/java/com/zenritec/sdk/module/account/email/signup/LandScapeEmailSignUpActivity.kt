package com.zenritec.sdk.module.account.email.signup

/** The sign-up screen with its orientation fixed by the manifest. */
class LandScapeEmailSignUpActivity : EmailSignUpActivity()
