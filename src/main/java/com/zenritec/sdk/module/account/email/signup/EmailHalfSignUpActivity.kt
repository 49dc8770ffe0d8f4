/*
 * Shows the email sign-up page as a half-screen page. It swaps in the half activity layout, runs
 * ActivityHelper.setup before the base activity is created, and afterwards restyles
 * fragment_layout with LayoutStyler.applyHalfLayout.
 */
package com.zenritec.sdk.module.account.email.signup

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

/**
 * 半屏
 */
class EmailHalfSignUpActivity: EmailSignUpActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val fragmentLayout = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.applyHalfLayout(fragmentLayout, this)
    }

}
