/*
 * Login activity that reuses MobileLoginActivity with a dialog layout, then applies LayoutStyler's
 * dialog styling to its fragment container. ActivityHelper.setup runs before the parent's
 * onCreate, and the container is looked up only after it.
 */
package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class MobileDialogLoginActivity : MobileLoginActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate, because the fragment_layout view is only reachable once
        // the parent's creation has run.
        val fragmentLayout = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.styleDialog(this, fragmentLayout)
    }
}
