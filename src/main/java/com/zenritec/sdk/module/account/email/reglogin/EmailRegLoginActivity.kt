/*
 * Runs both steps of email login in one fragment container: address entry, then code verification,
 * each found by its tag. showFragment hides the fragment that currentTag names, shows or creates
 * the target, and records the new tag. onBackPressed reads that tag to step back from verification
 * to entry, or to finish. The address starts from the intent's email_name extra, is replaced by
 * the address the entry fragment reports, and is passed to each new verification fragment.
 */
package com.zenritec.sdk.module.account.email.reglogin

import android.os.Bundle
import android.text.TextUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import callback.EmailAddressCallback
import callback2.LoadingListener

open class EmailRegLoginActivity : IHBaseLoginActivity() {
    /**
     * Shared by both steps: it is read from the intent, overwritten by the entry fragment's
     * callback, and must be set before the verify step is shown.
     */
    var emailAddress: String? = null
    val EMAIL_LOGIN_TAG = "email_login"
    val EMAIL_VERIFY_TAG = "email_verify"
    /**
     * Tag of the fragment now shown. It is null until the first showFragment call, so that call
     * hides nothing.
     */
    private var currentTag: String? = null

    private fun showFragment(tag: String?) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        if (currentTag != null) {
            val currentFragment = fragmentManager.findFragmentByTag(currentTag)
            if (currentFragment != null) {
                transaction.hide(currentFragment)
            }
        }

        val targetFragment = fragmentManager.findFragmentByTag(tag)
        if (EMAIL_LOGIN_TAG == tag) {
            // The entry fragment is created once and kept. Later visits, such as returning from
            // verification, only show the hidden instance.
            if (targetFragment == null) {
                val emailRegLoginFragment = EmailRegLoginFragment.newInstance(object : EmailAddressCallback {
                    // A reported address replaces the stored one before the verify step is built
                    // from it.
                    override fun onResult(email: String, emailType: String?) {
                        emailAddress = email
                        showFragment(EMAIL_VERIFY_TAG)
                    }
                }, emailAddress)
                transaction.add(R.id.fragment_layout, emailRegLoginFragment, EMAIL_LOGIN_TAG)
            } else {
                transaction.show(targetFragment)
            }
        } else if (EMAIL_VERIFY_TAG == tag) {
            // The verify fragment is built anew on every visit and any earlier one is removed, so it
            // always receives the latest address.
            if (targetFragment != null) {
                transaction.remove(targetFragment)
            }
            val emailRegLoginVerifyFragment = EmailRegLoginVerifyFragment.create(
                emailAddress!!, object : LoadingListener {
                    override fun showLoading() {
                        setPageStatus(1)
                    }
                })
            transaction.add(R.id.fragment_layout, emailRegLoginVerifyFragment, EMAIL_VERIFY_TAG)
        }

        currentTag = tag
        // Allows the commit after onSaveInstanceState, as when onResult arrives from a network
        // callback. The change may then be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_email_login_activity
    }

    /**
     * Back from verification returns to the kept entry fragment. From entry, or with an empty or
     * unknown tag, the activity finishes.
     */
    override fun onBackPressed() {
        if (TextUtils.isEmpty(currentTag)) {
            finish()
            return
        }
        if (EMAIL_LOGIN_TAG == currentTag) {
            finish()
        } else if (EMAIL_VERIFY_TAG == currentTag) {
            showFragment(EMAIL_LOGIN_TAG)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            emailAddress = intent.getStringExtra("email_name")
        }
        removeRestoredSteps(savedInstanceState)
        // Opening always starts at the entry step, which is prefilled with the intent's address if
        // there is one.
        showFragment(EMAIL_LOGIN_TAG)
    }
}
