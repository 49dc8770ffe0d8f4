package com.zenritec.sdk.module.account.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import account.AccountComponent
import com.zenritec.sdk.lib.account.model.AccountErrorMessages
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.module.account.R
import login.AccountManager

/**
 * Base of the SDK's login screens: sets the screen's layout, keeps its page status (1 while a
 * request runs) and whether it shows as a dialog, and lets the login manager close it.
 */
abstract class IHBaseLoginActivity : FragmentActivity() {
    var pageStatus: Int = 0
        private set
    var isDialog: Boolean = false
        private set

    abstract fun getContentViewLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewLayoutId())
        AccountManager.instance.onScreenOpened(this)
    }

    override fun onDestroy() {
        AccountManager.instance.onScreenClosed(this)
        super.onDestroy()
    }

    /**
     * On a restore, removes the steps the system brought back: they lost the callbacks that their
     * newInstance gave them, so the screen starts afresh.
     */
    protected fun removeRestoredSteps(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            supportFragmentManager.beginTransaction().apply {
                supportFragmentManager.fragments.forEach { remove(it) }
            }.commitNowAllowingStateLoss()
        }
    }

    fun setPageStatus(status: Int) {
        pageStatus = status
    }

    fun setDialog(dialog: Boolean) {
        isDialog = dialog
    }

    /** Tells the login listener that the user left the screen without logging in (OPERATION_CANCEL). */
    fun cancelLogin() {
        AccountComponent.getInstance().loginConfigProvider()?.onLoginFail(
            FailMessage(AccountErrorMessages.OPERATION_CANCEL, getString(R.string.zenritec_sdk_module_account_ui_user_cancel_login))
        )
    }

    /** Whether this screen registers or logs in (its result goes to the login listeners). */
    open fun isRegisterLoginAction(): Boolean = true
}
