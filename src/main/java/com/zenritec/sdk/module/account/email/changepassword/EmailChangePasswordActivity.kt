/*
 * Runs a two-step password change inside one fragment container. The first fragment collects the
 * current password and hands it back through its callback, which stores it in mOldPassword and
 * moves to the second step. The second fragment is built with that stored password. showFragment
 * hides whichever fragment is current, shows or creates the target, records currentTag and
 * commits. Back from the second step returns to the first, and back from anywhere else finishes
 * the activity.
 */
package com.zenritec.sdk.module.account.email.changepassword

import android.os.Bundle

import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity

import callback.EmailAddressCallback

import callback2.LoadingListener

open class EmailChangePasswordActivity : IHBaseLoginActivity() {
    val EMAIL_OLD_PASSWORD_TAG = "email_old_password"
    val EMAIL_NEW_PASSWORD_TAG = "email_new_password"
    /**
     * Tag of the step last passed to showFragment; null until onCreate shows the first step, and
     * read by onBackPressed to decide between stepping back and finishing.
     */
    private var currentTag: String? = null
    /**
     * Filled by the first step's callback; it must be non-null before the second step is shown,
     * because showFragment unwraps it with !!.
     */
    var mOldPassword: String? = null

    override fun isRegisterLoginAction(): Boolean {
        return false
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_normal_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        removeRestoredSteps(savedInstanceState)
        showFragment(EMAIL_OLD_PASSWORD_TAG)
    }

    private fun showFragment(tag: String) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The previous step is hidden rather than removed, so the old-password fragment keeps its
        // view and typed text when the user comes back to it.
        if (currentTag != null) {
            val fromFragment = fragmentManager.findFragmentByTag(currentTag!!)
            fromFragment?.let {
                transaction.hide(it)
            }
        }
        val fragment = fragmentManager.findFragmentByTag(tag)
        when (tag) {
            // The old-password fragment is created only once; later visits find it by tag and just
            // show the hidden instance.
            EMAIL_OLD_PASSWORD_TAG -> if (fragment == null) {
                val emailOldPasswordFragment =
                    EmailOldPasswordFragment.newInstance(object : EmailAddressCallback {
                        override fun onResult(email: String, password: String?) {
                            mOldPassword = password
                            showFragment(EMAIL_NEW_PASSWORD_TAG)
                        }
                    })
                transaction.add(
                    R.id.fragment_layout,
                    emailOldPasswordFragment,
                    EMAIL_OLD_PASSWORD_TAG
                )
            } else {
                transaction.show(fragment)
            }
            // Any earlier new-password fragment is removed and a fresh one is added, so it always
            // carries the latest mOldPassword. For example, if the user goes back and enters a
            // different password, the rebuilt fragment gets the new value.
            EMAIL_NEW_PASSWORD_TAG -> {
                fragment?.let {
                    transaction.remove(it)
                }
                val emailNewPasswordFragment =
                    EmailNewPasswordFragment.newInstance(mOldPassword!!, object : LoadingListener {
                        override fun showLoading() {
                            setPageStatus(1)
                        }
                    })
                transaction.add(
                    R.id.fragment_layout,
                    emailNewPasswordFragment,
                    EMAIL_NEW_PASSWORD_TAG
                )
            }
        }
        // Set before the commit so that onBackPressed already sees the target step.
        currentTag = tag
        // Commits even if the activity's state was already saved, for example when the callback
        // fires late, accepting that this change may not survive a restore.
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Going back from the second step hides it and reshows the kept first step. The hidden
        // fragment is removed the next time the user moves forward.
        if (currentTag != null && EMAIL_NEW_PASSWORD_TAG == currentTag) {
            showFragment(EMAIL_OLD_PASSWORD_TAG)
        } else {
            finish()
        }
    }

}
