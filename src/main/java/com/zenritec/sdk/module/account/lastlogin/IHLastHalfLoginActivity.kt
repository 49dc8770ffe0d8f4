/*
 * Presents the last-login flow in a half-screen form, reusing the parent's fragment handling with
 * a half layout and half styling of the fragment container.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class IHLastHalfLoginActivity: IHLastLoginActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_half_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)

        super.onCreate(savedInstanceState)


        // Found after super.onCreate, which adds the fragment into this container.
        val layout:FrameLayout = findViewById(R.id.fragment_layout)

        LayoutStyler.halfStyle(layout,this)
    }
}
