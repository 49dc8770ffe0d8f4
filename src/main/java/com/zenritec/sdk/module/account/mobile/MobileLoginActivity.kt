package com.zenritec.sdk.module.account.mobile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import account.AccountComponent
import account.login.ThirdLoginHandler
import app.account.callback.SuccessListener
import callback2.LoadingListener
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.mobile.view.ThirdIconLayoutView
import verifycode.SmsCodeType

/**
 * The mobile login screen: the phone page (number, "get code", the third-party icons of
 * mobile_bundle.third_login_list), then MobileVerifyCodeFragment for the SMS code. A login's result
 * goes to the running login's provider; leaving from the phone page tells it the user cancelled.
 */
open class MobileLoginActivity : IHBaseLoginActivity() {

    override fun getContentViewLayoutId(): Int = R.layout.zenritec_sdk_module_account_normal_activity_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored screen starts afresh at the phone page, as its restored pages lost their state.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        removeRestoredSteps(savedInstanceState)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_layout, MobilePhoneFragment.newInstance(
                intent.getStringExtra("mobile"),
                intent.getBundleExtra("mobile_bundle")?.getStringArrayList("third_login_list")
            ), PHONE_TAG)
            .commitAllowingStateLoss()
    }

    /** The code was sent to mobile: the code page follows, back returns to the phone page. */
    fun showVerifyPage(mobile: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_layout, MobileVerifyCodeFragment.newInstance(mobile, object : LoadingListener {
                override fun showLoading() {
                    setPageStatus(1)
                }
            }), VERIFY_TAG)
            .addToBackStack(VERIFY_TAG)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        cancelLogin()
        finish()
    }

    companion object {
        const val PHONE_TAG = "mobile_phone"
        const val VERIFY_TAG = "mobile_verify"
    }
}

/** The phone page of MobileLoginActivity. */
class MobilePhoneFragment : Fragment() {
    private var mobile: String? = null
    private var channels: List<String> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.zenritec_sdk_module_account_mobile_phone_fragment, container, false)
        val phone = view.findViewById<EditText>(R.id.mobile_phone_text)
        phone.setText(mobile)
        view.findViewById<ImageView>(R.id.mobile_phone_close).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<Button>(R.id.mobile_phone_btn).setOnClickListener { sendCode(phone.text.toString().trim()) }
        val icons = view.findViewById<ThirdIconLayoutView>(R.id.mobile_third_icons)
        icons.setIcons(channels)
        icons.clickListener = object : ThirdIconLayoutView.OnIconClickListener {
            override fun onIconClick(iconType: String) {
                // The third-party way takes the login over (the WeChat QR screen without WeChat's
                // app; the security check and the bind-mobile screen when the login asks for them).
                login.AccountManager.instance.switchLogin(ThirdLoginHandler().apply {
                    setLoginParams(mutableMapOf("third_channel" to iconType))
                })
            }
        }
        return view
    }

    private fun sendCode(number: String) {
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(R.string.zenritec_sdk_module_account_input_mobile_hint)
            return
        }
        AccountComponent.getInstance().bindThirdParty(SmsCodeType.REGISTERORLOGIN, number, answer(number))
    }

    /** For a sent code (mobile given) the code page opens; for a third-party login the login ends. */
    private fun answer(number: String?) = object : SuccessListener {
        override fun onSuccess(message: ResultMessage?) {
            val host = activity as? MobileLoginActivity ?: return
            if (number != null) {
                host.showVerifyPage(number)
            } else if (message != null) {
                AccountComponent.getInstance().loginConfigProvider()?.onLoginSuccess(message)
            }
        }

        override fun onFail(message: FailMessage?) {
            if (activity == null || message == null) return
            ToastUtils.show(getString(R.string.zenritec_sdk_module_account_send_sms_error) + String.format("(%d)", message.code))
        }
    }

    companion object {
        fun newInstance(mobile: String?, channels: List<String>?): MobilePhoneFragment {
            val fragment = MobilePhoneFragment()
            fragment.mobile = mobile
            fragment.channels = channels ?: emptyList()
            return fragment
        }
    }
}
