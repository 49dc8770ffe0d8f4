/*
 * Hosts the email sign-up pages as fragments in R.id.fragment_layout, tracked by tag in
 * currentTag. showFragment hides the current page and adds the next one, so back from the waiting
 * page can remove it and show the sign-up page again. On recreation, the restored fragments are
 * removed and rebuilt through showFragment, so their callbacks point at this instance. The saved
 * "current_tag" decides whether the waiting page is rebuilt on top. onResume polls
 * checkEmailSignupStatus only while the waiting page is showing.
 */
package com.zenritec.sdk.module.account.email.signup

import android.os.Bundle
import androidx.lifecycle.Observer
import account.AccountComponent
import app.account.callback.SuccessListener
import callback.EmailAddressCallback
import callback2.LoadingListener
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import login.AccountManager
import result.ResultHolder

/**
 * The email sign-up screen (extras "email_name", "is_already_agree"): the one-page sign-up, or
 * under COPPA rules the sign-up whose account waits for its activation mail, followed by the page
 * that waits for it. Back on this screen, that page asks whether the mail's link was opened; once
 * it was, the account's login goes to the login listener and the screen closes.
 */
open class EmailSignUpActivity : IHBaseLoginActivity() {
    private val signUpTag = "email_sign_up"
    private val completeTag = "email_sign_up_complete"
    /**
     * The tag of the page on top. It is saved in onSaveInstanceState and read by onCreate,
     * onResume and onBackPressed.
     */
    private var currentTag: String? = null
    private var emailAddress: String? = null
    /**
     * Set by the COPPA page's callback and handed to the waiting page.
     */
    private var password: String? = null
    private var isAgreePrivacy = false

    override fun getContentViewLayoutId(): Int = R.layout.zenritec_sdk_module_account_normal_activity_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved address takes precedence over the starting intent's extra.
        emailAddress = savedInstanceState?.getString("email_name") ?: intent?.getStringExtra("email_name")
        isAgreePrivacy = intent?.getBooleanExtra("is_already_agree", false) ?: false
        // Restored fragments are removed so that fresh ones, with callbacks bound to this
        // instance, take their place. commitNow finishes the removal before the adds below.
        if (savedInstanceState != null) {
            val removal = supportFragmentManager.beginTransaction()
            listOf(signUpTag, completeTag).forEach { tag ->
                supportFragmentManager.findFragmentByTag(tag)?.let { removal.remove(it) }
            }
            removal.commitNowAllowingStateLoss()
        }
        showFragment(signUpTag)
        // executePendingTransactions makes the sign-up page's add happen first, so that
        // showFragment(completeTag) can find it by tag and hide it.
        if (savedInstanceState?.getString("current_tag") == completeTag) {
            supportFragmentManager.executePendingTransactions()
            showFragment(completeTag)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("email_name", emailAddress)
        outState.putString("current_tag", currentTag)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen from the waiting page runs the check. A success is posted to
        // ResultHolder, and a failure is ignored.
        if (currentTag == completeTag) {
            AccountComponent.getInstance().checkEmailSignupStatus(this, object : SuccessListener {
                override fun onSuccess(message: ResultMessage?) {
                    ResultHolder.postResult(message)
                }

                override fun onFail(message: FailMessage?) {}
            })
        }
    }

    private fun showFragment(tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // The previous page is hidden, not removed, so onBackPressed can show it again.
        currentTag?.let { supportFragmentManager.findFragmentByTag(it) }?.let { transaction.hide(it) }
        val fragment = if (tag == completeTag) {
            // A null address becomes an empty string here. The observer ignores null messages and
            // ignores any message once the screen is finishing.
            EmailSignUpCompleteFragment.newInstance(emailAddress ?: "", password, Observer { message ->
                if (message != null && !isFinishing) {
                    AccountManager.instance.getLoginListener()?.onLoginSuccess(message)
                    finish()
                }
            })
        } else if (AppConfig.overseas) {
            EmailSignUpCoppaFragment.newInstance(emailAddress, isAgreePrivacy, false, object : EmailAddressCallback {
                override fun onResult(email: String, emailPassword: String?) {
                    emailAddress = email
                    password = emailPassword
                    showFragment(completeTag)
                }
            })
        } else {
            // The one-page sign-up only asks this screen to set page status 1.
            EmailSignUpFragment.newInstance(emailAddress, isAgreePrivacy, false, object : LoadingListener {
                override fun showLoading() {
                    setPageStatus(1)
                }
            })
        }
        transaction.add(R.id.fragment_layout, fragment, tag)
        // currentTag is updated before the commit, so later calls already see the new page even
        // though the commit runs asynchronously.
        currentTag = tag
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // From the waiting page, back removes it and shows the sign-up page again. From the
        // sign-up page, back closes the screen.
        if (currentTag == completeTag) {
            supportFragmentManager.findFragmentByTag(completeTag)?.let {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
            supportFragmentManager.findFragmentByTag(signUpTag)?.let {
                supportFragmentManager.beginTransaction().show(it).commitAllowingStateLoss()
            }
            currentTag = signUpTag
        } else {
            finish()
        }
    }
}
