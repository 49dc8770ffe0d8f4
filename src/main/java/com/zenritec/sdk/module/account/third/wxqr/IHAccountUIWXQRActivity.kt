/*
 * Hosts the QR login fragment in fragment_layout and switches fragments by tag. onCreate shows the
 * QR fragment, and onDestroy hands a fixed session id to AccountComponent.
 */
package com.zenritec.sdk.module.account.third.wxqr

import android.os.Bundle
import account.AccountComponent
import androidx.fragment.app.FragmentManager
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity

/**
 * @Description: 微信二维码登录入口
 */
open class IHAccountUIWXQRActivity : IHBaseLoginActivity() {
    private val WX_QR_LOGIN_TAG = "wx_qr_login"
    private var currentTag: String? = null

    /**
     * Hides the current fragment, then shows the requested one, or adds it if the manager has none
     * with that tag; a fragment restored by the manager is therefore shown again, not added twice.
     * Only WX_QR_LOGIN_TAG is handled, and commitAllowingStateLoss lets the commit run even after
     * state has been saved.
     */
    private fun showFragment(tag: String) {
        val fm: FragmentManager = supportFragmentManager
        val transaction = fm.beginTransaction()
        // 隐藏之前的fragment
        val hideTag = currentTag
        if (hideTag != null) {
            val hideFragment = fm.findFragmentByTag(hideTag)
            if (hideFragment != null) {
                transaction.hide(hideFragment)
            }
        }
        // 添加或显示
        val fragment = fm.findFragmentByTag(tag)
        if (tag == WX_QR_LOGIN_TAG) {
            if (fragment == null) {
                transaction.add(
                    R.id.fragment_layout, IHAccountUIWXQRFragment.newInstance(), tag
                )
            } else {
                transaction.show(fragment)
            }
        }
        currentTag = tag
        transaction.commitAllowingStateLoss()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_normal_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(WX_QR_LOGIN_TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountComponent.getInstance().setSessionId("3")
    }

}
