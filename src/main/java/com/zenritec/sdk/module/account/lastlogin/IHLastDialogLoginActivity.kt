/*
 * Presents the last-login flow as a dialog, reusing the parent's fragment handling but with its
 * own layout and dialog styling of the fragment container.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class IHLastDialogLoginActivity : IHLastLoginActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)

        super.onCreate(savedInstanceState)


        // Looked up only after super.onCreate, once the parent has placed its fragment here.
        val layout: FrameLayout = findViewById(R.id.fragment_layout)

        LayoutStyler.dialogStyle(this,layout)


    }
}
