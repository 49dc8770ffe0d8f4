/*
 * Half-screen variant of EmailForgetPasswordActivity. It swaps in a different content layout and
 * runs ActivityHelper.setup before the parent's onCreate. It then sets the root container's
 * background colour and styles the fragment container, which relies on the views that the parent's
 * onCreate has already put in place.
 */
package com.zenritec.sdk.module.account.email.reset

import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class EmailHalfForgetPasswordActivity : EmailForgetPasswordActivity() {
    override fun getContentViewLayoutId() = R.layout.zenritec_sdk_module_account_half_activity_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)

        val root = findViewById<ConstraintLayout>(R.id.activity_root_container)
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000))

        val fl = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.styleFragmentContainer(fl, this)
    }
}
