/*
 * Hosts the email login screens as fragments in R.id.fragment_layout and switches between them
 * with showFragment, which hides the current one and then shows or adds the one named by a tag.
 * With the new UI only EmailLoginFragment is used, and back closes the activity. With the old UI,
 * EmailLoginAccountFragment reports an email through its callback, which stores it and moves to
 * EmailLoginPasswordFragment; back from there returns to the email step. currentTag records the
 * visible fragment and is what showFragment hides next.
 */
package com.zenritec.sdk.module.account.email.login

import android.os.Bundle
import callback.EmailAddressCallback
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import callback2.LoadingListener
import login.AccountManager

/*邮箱登录界面*/
open class EmailLoginAccountActivity : IHBaseLoginActivity() {

    /**
     * Fragment tags, which are also the only values currentTag ever holds.
     */
    val EMAIL_LOGIN_TAG = "email_login"
    val EMAIL_PASSWORD_TAG = "email_password"

    private var currentTag: String? = null

    var emailAddress: String? = null

    /**
     * Read from AccountManager in onCreate; it picks the new or the old fragment set in both
     * showFragment and onBackPressed.
     */
    private var isNewUiType = true

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_email_login_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            // Initial email passed to whichever login fragment is created; it stays null without
            // the extra.
            emailAddress = intent.getStringExtra("email_name")
        }

        isNewUiType = AccountManager.instance.isNewUi()

        removeRestoredSteps(savedInstanceState)
        showFragment(EMAIL_LOGIN_TAG)
    }

    override fun onBackPressed() {
        if (isNewUiType) {
            finish()
        } else {
            if (EMAIL_PASSWORD_TAG == currentTag) {
                showFragment(EMAIL_LOGIN_TAG)
            } else {
                finish()
            }
        }
    }

    private fun showFragment(tag: String) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // 先隐藏当前fragment，然后切换到新的
        val current = currentTag
        // currentTag is null on the first call, so nothing is hidden then.
        if (current != null) {
            val cur = fm.findFragmentByTag(current)
            cur?.let {
                transaction.hide(it)
            }
        }
        val fragment = fm.findFragmentByTag(tag)

        // In the new UI only EMAIL_LOGIN_TAG adds or shows a fragment; any other tag just hides
        // the current one.
        if (isNewUiType) {
            if (tag == EMAIL_LOGIN_TAG) {
                if (fragment == null) {
                    val emailLoginFragment =
                        EmailLoginFragment.newInstance(emailAddress, object : LoadingListener {
                            override fun showLoading() {
                                setPageStatus(1)
                            }
                        })
                    transaction.add(
                        R.id.fragment_layout,
                        emailLoginFragment,
                        EMAIL_LOGIN_TAG
                    )
                } else {
                    transaction.show(fragment)
                }
            }
        } else {
            when (tag) {
                EMAIL_LOGIN_TAG -> {
                    if (fragment == null) {
                        // An existing login fragment is reused through show, so it keeps its state
                        // when the user returns from the password step.
                        val emailLoginFragment = EmailLoginAccountFragment.newInstance(
                            object : EmailAddressCallback {
                                override fun onResult(
                                    email: String,
                                    emailAddrResponse: String?
                                ) {
                                    // Stores the entered email before switching, because the
                                    // password fragment is built from emailAddress.
                                    emailAddress = email
                                    showFragment(EMAIL_PASSWORD_TAG)
                                }
                            }, emailAddress
                        )
                        transaction.add(
                            R.id.fragment_layout,
                            emailLoginFragment,
                            EMAIL_LOGIN_TAG
                        )
                    } else {
                        transaction.show(fragment)
                    }
                }

                EMAIL_PASSWORD_TAG -> {
                    // A new password fragment replaces any earlier one on each visit;
                    // emailAddress must be non-null here.
                    if (fragment != null) {
                        transaction.remove(fragment)
                    }
                    val emailPasswordFragment = EmailLoginPasswordFragment.newInstance(
                        emailAddress!!,
                        object : LoadingListener {
                            override fun showLoading() {
                                setPageStatus(1)
                            }
                        })
                    transaction.add(
                        R.id.fragment_layout,
                        emailPasswordFragment,
                        EMAIL_PASSWORD_TAG
                    )
                }
            }
        }
        // Updated for every tag, even one that added nothing in the new UI.
        currentTag = tag
        // Lets the switch go through without throwing even after the activity's state has been
        // saved.
        transaction.commitAllowingStateLoss()
    }

}
