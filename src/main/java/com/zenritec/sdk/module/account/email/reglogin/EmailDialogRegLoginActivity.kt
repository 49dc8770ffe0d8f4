/*
 * Shows the email registration and login flow in a dialog layout: it supplies the dialog layout id
 * to the base activity, runs ActivityHelper.setup before super.onCreate, then passes the fragment
 * container to LayoutStyler for dialog styling.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class EmailDialogRegLoginActivity : EmailRegLoginActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val fragmentContainerView =
            findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.applyDialogLayout(this, fragmentContainerView)
    }
}
