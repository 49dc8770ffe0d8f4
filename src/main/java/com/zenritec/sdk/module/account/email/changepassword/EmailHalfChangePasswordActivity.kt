/*
 * Shows the change-password flow in the half-screen layout. ActivityHelper.setup runs before the
 * parent's onCreate. Afterwards the backdrop view swallows every touch, and the fragment container
 * is styled for the half-screen look.
 */
package com.zenritec.sdk.module.account.email.changepassword

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R

import style.LayoutStyler

class EmailHalfChangePasswordActivity : EmailChangePasswordActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val matchView = findViewById<View>(R.id.match_view)
        // Swallow touches on the backdrop view
        matchView.setOnTouchListener { _, _ -> true }
        val container = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.styleHalfContainer(container, this)
    }

}
