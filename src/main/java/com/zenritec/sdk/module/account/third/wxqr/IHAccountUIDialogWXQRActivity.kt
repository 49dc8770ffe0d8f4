/*
 * Shows the QR login page of IHAccountUIWXQRActivity inside a dialog-style layout.
 * ActivityHelper.setup runs before the parent's onCreate, and the container is styled only after
 * the parent has added the QR fragment to it.
 */
package com.zenritec.sdk.module.account.third.wxqr

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

class IHAccountUIDialogWXQRActivity : IHAccountUIWXQRActivity() {
    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_dialog_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        LayoutStyler.styleDialogLayout(
            this,
            findViewById<FrameLayout>(R.id.fragment_layout)
        )
    }
}
