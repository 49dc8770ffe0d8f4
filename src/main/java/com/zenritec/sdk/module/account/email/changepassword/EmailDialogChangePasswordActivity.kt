/*
 * Shows the change-password flow in the dialog layout. ActivityHelper.setup runs before the
 * parent's onCreate, and the fragment container is looked up and styled as a dialog only after
 * that onCreate has returned.
 */
package com.zenritec.sdk.module.account.email.changepassword

import android.os.Bundle
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R

import style.LayoutStyler

class EmailDialogChangePasswordActivity : EmailChangePasswordActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val container = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.styleDialogContainer(this, container)
    }

}
