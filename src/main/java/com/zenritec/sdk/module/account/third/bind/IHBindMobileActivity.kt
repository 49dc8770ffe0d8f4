/*
 * Hosts the bind flow as three fragments in R.id.fragment_layout, switched by showFragment and
 * tracked by currentTag: phone entry, code verification, then the WX QR step. Each step's callback
 * stores its result in mobileNum or smsCode and moves on, and back presses walk the steps in
 * reverse until the phone step finishes the activity. The phone fragment is built once and then
 * only hidden or shown. The verify fragment is rebuilt when a new number arrives, and the QR
 * fragment on every visit.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.text.TextUtils
import callback.MobileNumCallback
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity

/**
 * 绑定手机号界面，内含了多个Fragment
 */
open class IHBindMobileActivity : IHBaseLoginActivity() {

    /**
     * 绑定手机号码界面FragmentTag 必填手机号的界面即可
     */
    private val BIND_MOBILE_ACCOUNT_TAG = "bind_mobile_account"

    /**
     * 绑定手机号码验证码界面
     */
    private val BIND_MOBILE_VERIFY_TAG = "bind_mobile_verify"

    /**
     * 微信扫码界面
     */
    private val BIND_MOBILE_WX_QR_TAG = "bind_wx_qr"

    /**
     * 当前显示的界面
     */
    private var currentTag: String? = null

    /**
     * 输入的手机号码
     */
    private var mobileNum: String? = null

    /**
     * 验证码
     */
    private var smsCode:String? = null


    /**
     * Read from the is_show_close_icon extra in onCreate before the first fragment is created.
     */
    private var isShowClose: Boolean = false

    /**
     * 显示对应Fragment
     * @param showTag 将要显示的界面
     * @param needCallback 是否重新创建验证码界面
     */
    private fun showFragment(showTag: String, needCallback: Boolean) {
        // Hides the fragment named by currentTag first, so only one step is visible in the
        // container.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        currentTag?.let {
            val fragment = supportFragmentManager.findFragmentByTag(it)
            if (fragment != null) {
                fragmentTransaction.hide(fragment)
            }
        }

        val fragment = supportFragmentManager.findFragmentByTag(showTag)
        if (showTag == BIND_MOBILE_ACCOUNT_TAG) {
            //输入手机号界面
            if (fragment == null) {
                val inputPhoneFragment = IHBindMobileAccountFragment.newInstance(isShowClose,object : MobileNumCallback {
                    override fun onMobileNum(mobile: String) {
                        //保存手机号码
                        mobileNum = mobile
                        showFragment(BIND_MOBILE_VERIFY_TAG, true)
                    }
                })
                fragmentTransaction.add(R.id.fragment_layout, inputPhoneFragment, BIND_MOBILE_ACCOUNT_TAG)
            } else {
                fragmentTransaction.show(fragment)
            }
        } else if (showTag == BIND_MOBILE_VERIFY_TAG) {
            //验证码输入界面
            if (fragment == null || needCallback) {
                // Rebuilt when needCallback is true or none exists; mobileNum!! relies on the
                // phone step's callback having set it before this tag is first reached.
                val verifyPhoneFragment = IHBindMobileVerifyFragment.newInstance(mobileNum!!,object : MobileNumCallback {
                    override fun onMobileNum(code: String) {
                        //保存验证码
                        smsCode = code
                        showFragment(BIND_MOBILE_WX_QR_TAG, false)
                    }
                })
                fragment?.let { fragmentTransaction.remove(it) }
                fragmentTransaction.add(R.id.fragment_layout, verifyPhoneFragment, BIND_MOBILE_VERIFY_TAG)
            } else {
                fragmentTransaction.show(fragment)
            }

        } else if (showTag == BIND_MOBILE_WX_QR_TAG) {
            //微信扫码界面
            val wxQrFragment = IHBindUIWXQRFragment.create(mobileNum,smsCode)
            // Always recreated so it receives the current mobileNum and smsCode.
            fragment?.let { fragmentTransaction.remove(it) }
            fragmentTransaction.add(R.id.fragment_layout, wxQrFragment, BIND_MOBILE_WX_QR_TAG)
        }
        currentTag = showTag
        // commitAllowingStateLoss does not throw after the state is saved, which matters since
        // this also runs from fragment callbacks.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_module_account_normal_activity_layout
    }

    override fun onBackPressed() {
        if (TextUtils.isEmpty(currentTag)) {
            finish()
            return
        }

        when (currentTag) {
            BIND_MOBILE_ACCOUNT_TAG -> {
                //当前显示输入手机号码界面，直接退出界面
                finish()
            }
            BIND_MOBILE_VERIFY_TAG -> {
                //当前显示输入验证码界面，返回到输入手机号界面
                showFragment(BIND_MOBILE_ACCOUNT_TAG, false)
            }
            // needCallback is false, so the existing verify fragment is shown again rather than
            // rebuilt.
            BIND_MOBILE_WX_QR_TAG -> {
                //当前显示微信扫码界面，直接返回到输入验证码界面
                showFragment(BIND_MOBILE_VERIFY_TAG, false)
            }
            else ->
                finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        removeRestoredSteps(savedInstanceState)
        isShowClose = intent?.getBooleanExtra("is_show_close_icon",false)?:false
        showFragment(BIND_MOBILE_ACCOUNT_TAG, false)
    }

    override fun isRegisterLoginAction(): Boolean {
        return false
    }
}
