/*
 * Runs the same bind flow in the dialog activity layout, calling ActivityHelper.setup before the
 * base onCreate and styling the fragment container only after the first step has been added.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class IHBindMobileDialogActivity: IHBindMobileActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        val fragmentContainer = findViewById<FrameLayout>(R.id.fragment_layout)
        LayoutStyler.styleDialogContainer(this,fragmentContainer)
    }

}
