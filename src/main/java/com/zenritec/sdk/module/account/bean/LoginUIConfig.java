package com.zenritec.sdk.module.account.bean;

import android.graphics.Typeface;

/**
 * The host's look for the login pages, as far as the pages read it: the sign-up page's resend
 * link colours (0 = the page's own) and typefaces (null = the page's own).
 */
public class LoginUIConfig {
    public int resendVerifyEmailButtonTitleNormalColor;
    public int resendVerifyEmailButtonTitleDisabledColor;
    public Typeface resendVerifyEmailTypeface;
    public Typeface typeface;
}
