/*
 * Runs the QR login of IHAccountUIWXQRActivity in a half-screen layout. ActivityHelper.setup comes
 * before the parent's onCreate, and fragment_layout is styled afterwards, once the parent has
 * placed the QR fragment in it.
 */
package com.zenritec.sdk.module.account.third.wxqr

import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.module.account.R
import style.LayoutStyler

/**
 * @Description: 微信二维码半弹层登录入口
 */
class IHAccountUIHalfWXQRActivity : IHAccountUIWXQRActivity() {
    override fun getContentViewLayoutId() = R.layout.zenritec_sdk_module_account_half_activity_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
        LayoutStyler.styleHalfLayout(
            findViewById<FrameLayout>(R.id.fragment_layout),
            this
        )
    }
}
