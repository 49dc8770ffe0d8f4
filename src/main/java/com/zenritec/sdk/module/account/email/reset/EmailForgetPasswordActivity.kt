/*
 * Runs a three-step email password reset (address entry, code verification, new password) inside
 * one fragment_layout and shows one step at a time, tracked by currentTag. Each step's callback
 * stores what it learned and advances: the address step stores the address, and the verify step
 * stores the address and the code. Back moves one step backward and finishes the activity from the
 * address step. The address fragment is created once and then hidden and shown, while the other
 * two are rebuilt on every visit so they receive the current address and code.
 */
package com.zenritec.sdk.module.account.email.reset

import android.os.Bundle
import android.text.TextUtils
import callback.EmailAddressCallback
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.email.EmailVerifyFragment

open class EmailForgetPasswordActivity : IHBaseLoginActivity() {

    val EMAIL_RESET_ACCOUNT_TAG = "email_reset_account"
    val EMAIL_RESET_PASSWORD_TAG = "email_reset_password"
    val EMAIL_RESET_VERIFY_TAG = "email_reset_verify"

    /**
     * Null until the first showFragment call.
     */
    private var currentTag: String? = null

    /**
     * Starts from the "email_name" extra, then is overwritten by each step's callback.
     */
    private var emailAddress: String? = null
    private var verifyCode: String? = null

    private fun showFragment(tag: String) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Hides the outgoing step before the incoming one is added or shown.
        currentTag?.let {
            val fragment = manager.findFragmentByTag(it)
            fragment?.let {
                transaction.hide(it)
            }
        }

        val fragment = manager.findFragmentByTag(tag)
        // Reusing the address fragment keeps whatever the user typed when they come back to it.
        if (tag == EMAIL_RESET_ACCOUNT_TAG) {
            if (null == fragment) {
                val accountFragment = EmailForgetAccountFragment.newInstance(
                    emailAddress,
                    object : EmailAddressCallback {
                        override fun onResult(address: String, verifyCode: String?) {
                            emailAddress = address
                            showFragment(EMAIL_RESET_VERIFY_TAG)
                        }

                    })
                transaction.add(R.id.fragment_layout, accountFragment, EMAIL_RESET_ACCOUNT_TAG)
            } else {
                transaction.show(fragment)
            }
        } else if (tag == EMAIL_RESET_PASSWORD_TAG) {
            // The old instance is removed and a new one built from the current emailAddress and
            // verifyCode.
            fragment?.let { transaction.remove(it) }
            val resetPasswordFragment =
                EmailForgetSetNewPasswordFragment.newInstance(emailAddress, verifyCode!!)
            transaction.add(R.id.fragment_layout, resetPasswordFragment, EMAIL_RESET_PASSWORD_TAG)
        } else if (tag == EMAIL_RESET_VERIFY_TAG) {
            fragment?.let { transaction.remove(it) }
            val verifyFragment = EmailVerifyFragment.newInstance(emailAddress,
                object : EmailAddressCallback {
                    override fun onResult(address: String, verifyCode: String?) {
                        emailAddress = address
                        this@EmailForgetPasswordActivity.verifyCode = verifyCode
                        showFragment(EMAIL_RESET_PASSWORD_TAG)
                    }
                }, 2)
            transaction.add(R.id.fragment_layout, verifyFragment, EMAIL_RESET_VERIFY_TAG)
        }

        // Set before the commit so that back presses see the new step.
        currentTag = tag
        // Commits even after state has been saved; such a transaction can be lost if the activity
        // is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_email_reset_activity
    }

    override fun onBackPressed() {
        // An empty tag or the address step closes the activity, the verify step returns to the
        // address step, and the password step returns to verification.
        if (TextUtils.isEmpty(currentTag)) {
            finish()
        } else if (currentTag == EMAIL_RESET_ACCOUNT_TAG) {
            finish()
        } else if (currentTag == EMAIL_RESET_VERIFY_TAG) {
            // 返回上一步
            showFragment(EMAIL_RESET_ACCOUNT_TAG)
        } else if (currentTag == EMAIL_RESET_PASSWORD_TAG) {
            showFragment(EMAIL_RESET_VERIFY_TAG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        removeRestoredSteps(savedInstanceState)
        if (null != intent) {
            emailAddress = intent.getStringExtra("email_name")
        }

        showFragment(EMAIL_RESET_ACCOUNT_TAG)
    }
}
