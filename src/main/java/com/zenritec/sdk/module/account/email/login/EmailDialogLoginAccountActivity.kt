/*
 * Runs the email login flow of EmailLoginAccountActivity in a dialog-style window. It supplies its
 * own content layout and, once the base onCreate has built the page, applies LayoutStyler's dialog
 * layout to the fragment container.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class EmailDialogLoginAccountActivity : EmailLoginAccountActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before the base onCreate, so the setup is in place before the login fragment is
        // added.
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val layout = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.applyDialogLayout(this, layout)
    }

}
