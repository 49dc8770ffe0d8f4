/*
 * Dialog variant of the email reset flow that keeps the parent's step logic but supplies the
 * dialog content layout, sets the root container background from the color_00000000 resource and
 * styles the fragment container through LayoutStyler.
 */
package com.zenritec.sdk.module.account.email.reset

import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class EmailDialogForgetPasswordActivity : EmailForgetPasswordActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; the view lookups below come after it, once the content views
        // exist.
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val rootContainer = findViewById<ConstraintLayout>(R.id.activity_root_container)
        rootContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000))
        val fragmentLayout = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.styleFragmentContainer(this, fragmentLayout)
    }
}
