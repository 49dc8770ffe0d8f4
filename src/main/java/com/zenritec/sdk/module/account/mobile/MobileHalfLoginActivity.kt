/*
 * Login activity that reuses MobileLoginActivity with a half-layout. Once the parent's onCreate
 * has run, it makes match_view consume touches and applies LayoutStyler's half styling to the
 * fragment container.
 */
package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class MobileHalfLoginActivity : MobileLoginActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        // Because the listener returns true for every event, touches landing on match_view are
        // handled there and are not passed on to views behind it.
        val matchView = findViewById<View>(R.id.match_view)
        // Swallow all touch events on this view.
        matchView.setOnTouchListener { _, _ -> true }

        // LayoutStyler.styleHalf takes the container first and the activity second, the reverse of
        // the styleDialog call in the dialog variant.
        val fragmentLayout = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.styleHalf(fragmentLayout, this)
    }

}
