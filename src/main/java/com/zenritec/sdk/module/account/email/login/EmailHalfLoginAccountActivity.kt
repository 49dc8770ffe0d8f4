/*
 * Runs the email login flow of EmailLoginAccountActivity in a half-screen layout. It supplies its
 * own content layout and, after the base onCreate, styles the fragment container with
 * LayoutStyler's half layout.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class EmailHalfLoginAccountActivity : EmailLoginAccountActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val matchView = findViewById<View>(R.id.match_view)
        // Returning true consumes every touch on match_view, so taps there reach no view beneath
        // it.
        matchView.setOnTouchListener { _, _ -> true }
        val layout = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.applyHalfLayout(layout, this)
    }

}
