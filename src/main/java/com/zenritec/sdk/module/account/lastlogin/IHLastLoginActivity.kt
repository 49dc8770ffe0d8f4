/*
 * Hosts the last-login fragment in the fragment_layout container, keyed by a fixed tag so an
 * existing instance is shown again rather than added twice. onCreate runs the base setup, then
 * showFragment; pressing back cancels the login before finishing. Subclasses swap the layout
 * through getContentViewLayoutId.
 */
package com.zenritec.sdk.module.account.lastlogin

import android.os.Bundle
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity

open class IHLastLoginActivity : IHBaseLoginActivity() {

    /**
     * Tag of the fragment last shown; null until the first showFragment, so nothing is hidden on
     * that call.
     */
    private var currentTag: String? = null
    private val lastLoginTag = "last_login"

    // Hides the currently shown fragment and shows (or adds) the last-login fragment
    private fun showFragment() {
        var tag = lastLoginTag
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        currentTag?.let {
            val oldFrag = fragmentManager.findFragmentByTag(it)
            if (oldFrag != null) {
                fragmentTransaction.hide(oldFrag)
            }
        }

        var frag = fragmentManager.findFragmentByTag(tag)
        if (tag == lastLoginTag) {
            if (frag == null) {
                frag = IHLastLoginFragment.create()

                fragmentTransaction.add(R.id.fragment_layout, frag, lastLoginTag)
            } else {
                fragmentTransaction.show(frag)
            }
        }

        currentTag = tag
        // Commits even after state is saved, so this change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_normal_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showFragment()
    }

    // Closing the screen cancels the login, as on the mobile login screen.
    override fun onBackPressed() {
        cancelLogin()
        finish()
    }
}
