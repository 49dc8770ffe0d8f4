/*
 * Shows the email registration and login flow as a half-screen layout: it supplies the half layout
 * id and runs ActivityHelper.setup before super.onCreate. It makes match_view consume all touch
 * events, then passes the fragment container to LayoutStyler.applyHalfLayout.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class EmailHalfRegLoginActivity : EmailRegLoginActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val matchView = findViewById<View>(R.id.match_view)
        // Consume every touch on this view
        matchView.setOnTouchListener { v, event -> true }
        val fragmentContainerView = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.applyHalfLayout(fragmentContainerView,this)
    }

}
