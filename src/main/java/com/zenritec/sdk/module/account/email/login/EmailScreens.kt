/*
 * Picks which activity class to start for the sign-up, reset and code-login screens. The choice
 * rests on three things: whether the device is in landscape, whether it is a pad, and the
 * OrientationType set on AccountManager. Each public entry only supplies its four candidate
 * classes to open, which makes the choice and forwards a non-empty address as the "email_name"
 * extra.
 */
package com.zenritec.sdk.module.account.email.login

import android.app.Activity
import android.content.Intent
import app.login.OrientationType
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.module.account.email.reglogin.EmailDialogRegLoginActivity
import com.zenritec.sdk.module.account.email.reglogin.EmailHalfRegLoginActivity
import com.zenritec.sdk.module.account.email.reglogin.EmailRegLoginActivity
import com.zenritec.sdk.module.account.email.reset.EmailDialogForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.EmailHalfForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.LandScapeEmailForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.PortraitEmailForgetPasswordActivity
import com.zenritec.sdk.module.account.email.signup.EmailDialogSignUpActivity
import com.zenritec.sdk.module.account.email.signup.EmailHalfSignUpActivity
import com.zenritec.sdk.module.account.email.signup.LandScapeEmailSignUpActivity
import com.zenritec.sdk.module.account.email.signup.PortraitEmailSignUpActivity
import helper.DeviceTypeHelper
import login.AccountManager

/**
 * Opens the email screens the login pages link to, in the form the login's orientation asks for
 * (as EmailLoginPasswordFragment chooses): a pad dialog, a phone half screen, or a full screen.
 */
internal object EmailScreens {
    fun signUp(activity: Activity, email: String?) =
        open(activity, email, EmailDialogSignUpActivity::class.java, EmailHalfSignUpActivity::class.java,
            LandScapeEmailSignUpActivity::class.java, PortraitEmailSignUpActivity::class.java)

    fun forgetPassword(activity: Activity, email: String?) =
        open(activity, email, EmailDialogForgetPasswordActivity::class.java, EmailHalfForgetPasswordActivity::class.java,
            LandScapeEmailForgetPasswordActivity::class.java, PortraitEmailForgetPasswordActivity::class.java)

    /**
     * The code login has one full-screen activity, so the same class serves both landscape and
     * portrait.
     */
    fun codeLogin(activity: Activity, email: String?) =
        open(activity, email, EmailDialogRegLoginActivity::class.java, EmailHalfRegLoginActivity::class.java,
            EmailRegLoginActivity::class.java, EmailRegLoginActivity::class.java)

    /**
     * Only the pair of classes for the current orientation is considered; dialog and half are
     * special cases of landscape and portrait.
     */
    private fun open(activity: Activity, email: String?, dialog: Class<*>, half: Class<*>, landscape: Class<*>, portrait: Class<*>) {
        val orientation = AccountManager.instance.getOrientationType()
        val pad = DeviceUtils.isPad(activity.applicationContext)
        // For example, a landscape pad with Dialog gets the dialog class, while a landscape phone
        // with Dialog gets the landscape class. A portrait phone with PortraitHalf gets the half
        // class, and a portrait pad gets the portrait class.
        val screen = if (DeviceTypeHelper.isLandscape()) {
            if (orientation === OrientationType.Dialog && pad) dialog else landscape
        } else {
            if (orientation === OrientationType.PortraitHalf && !pad) half else portrait
        }
        val intent = Intent(activity, screen)
        // A null or empty address adds no extra, so the opened screen sees no "email_name" at all.
        if (!email.isNullOrEmpty()) {
            intent.putExtra("email_name", email)
        }
        activity.startActivity(intent)
    }
}
