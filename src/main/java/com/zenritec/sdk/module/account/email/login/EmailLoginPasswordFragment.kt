/*
 * Shows the password step of email login for an address chosen on an earlier screen. It picks one
 * of three layouts from the orientation type and whether the device is a pad, styles the views,
 * and sends the email and typed password to AccountComponent. newInstance must fill in the email,
 * orientation type and loading listener before the view is built, because createView,
 * setEmptyLayoutBg and both navigation helpers read orientationType. A successful login is passed
 * to the login listener held by AccountManager. A failure opens forgot-password, offers a sign-up
 * dialog, or shows an error toast.
 */
package com.zenritec.sdk.module.account.email.login

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.email.reset.EmailDialogForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.EmailHalfForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.LandScapeEmailForgetPasswordActivity
import com.zenritec.sdk.module.account.email.reset.PortraitEmailForgetPasswordActivity
import com.zenritec.sdk.module.account.email.signup.EmailDialogSignUpActivity
import com.zenritec.sdk.module.account.email.signup.EmailHalfSignUpActivity
import com.zenritec.sdk.module.account.email.signup.LandScapeEmailSignUpActivity
import com.zenritec.sdk.module.account.email.signup.PortraitEmailSignUpActivity
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import callback2.LoadingListener
import app.account.callback.SuccessListener
import account.AccountComponent
import login.AccountManager
import app.login.OrientationType
import helper.DeviceTypeHelper
import style.LayoutStyler
import display.DensityUtils
import errors.ErrorMessageMapper
import statistics.StatisticsManager

class EmailLoginPasswordFragment : Fragment() {
    // 选中的邮箱地址
    var emailAddress: String? = null

    // 横竖屏UI
    var orientationType: OrientationType = OrientationType.Landscape

    // 填写密码的输入框
    private var passwordEditText: IHFormEditText? = null

    // 空布局
    private var emptyLayout: EmptyLayout? = null

    // 登录成功后展示加载的回调
    var showLoadingListener: LoadingListener? = null

    // 是否已经同意协议
    var isAgreePrivacy = false

    // 隐私协议勾选控件
    private var privacyCheckView: IHLoginPrivacyCheckView? = null

    // 统计进入页面时间
    private var pageInterTime: Long = 0

    companion object {
        /**
         * Sets the fields directly on the new fragment rather than through arguments. The
         * orientation type is read from AccountManager once, here, and stays fixed for the life of
         * this instance.
         */
        fun newInstance(
            email: String,
            showLoadingListener: LoadingListener
        ): EmailLoginPasswordFragment {
            val emailLoginPasswordFragment = EmailLoginPasswordFragment()
            emailLoginPasswordFragment.emailAddress = email
            emailLoginPasswordFragment.orientationType = AccountManager.instance.getOrientationType()
            emailLoginPasswordFragment.showLoadingListener = showLoadingListener
            return emailLoginPasswordFragment
        }
    }

    /**
     * Passes the given event string to StatisticsManager.setAccount. Every tracking point in this
     * fragment goes through this helper, except the back-button duration event.
     */
    private fun statistic(account: String) {
        StatisticsManager.getInstance().setAccount(account)
    }


    /**
     * Checks for an empty email or password before any network call, so a blank field only shows a
     * toast. Otherwise it switches the empty layout to show type 2 for the length of the request,
     * and both callbacks set it back to 0.
     */
    private fun accountLogin(password: String) {
        if (TextUtils.isEmpty(emailAddress) || TextUtils.isEmpty(password)) {
            ToastUtils.show("邮箱及密码不可为空")
            return
        }
        emptyLayout?.setShowType(2)
        AccountComponent.getInstance().loginWithEmail(
            emailAddress,
            password,
            object : SuccessListener {
                override fun onSuccess(resultMessage: ResultMessage?) {
                    // The callback may arrive after the host activity is gone or finishing.
                    // Returning here avoids touching views and listeners of a dead screen.
                    if (activity == null || activity?.isFinishing == true) {
                        return
                    }
                    emptyLayout?.setShowType(0)
                    // A success callback with no result is still treated as a failed login, and
                    // the loading listener is not called.
                    if (resultMessage == null) {
                        ToastUtils.show("登录失败")
                        return
                    }
                    // Shows the loading indicator first, then hands the result to the global login
                    // listener. If no listener is registered, nothing happens after the loader
                    // appears.
                    showLoadingListener?.showLoading()
                    AccountManager.instance.getLoginListener()?.onLoginSuccess(resultMessage)
                }

                override fun onFail(failMessage: FailMessage?) {
                    if (activity == null || activity?.isFinishing == true) {
                        return
                    }
                    emptyLayout?.setShowType(0)
                    // A null failure gives no feedback beyond hiding the loading state.
                    if (failMessage == null) {
                        return
                    }
                    // For code 206, shows the not-set-password message and sends the user straight
                    // to the forgot-password screen for the same email.
                    if (failMessage.code == 206) {
                        ToastUtils.show(R.string.zenritec_sdk_module_account_email_not_set_password)
                        startForgetPwActivity()
                    } else if (failMessage.code == 203 || failMessage.code == 236) { // 该邮箱未注册
                        // Codes 203 and 236 are both handled by offering to create an account
                        // instead of showing an error.
                        createAccountDialog()
                    } else {
                        // Prefers the mapped text for the code and falls back to the server
                        // message, then appends the code. For example, code 500 with mapped text
                        // "X" is shown as "X(500)".
                        var errorMsg = ErrorMessageMapper.getMessage(failMessage.code)
                        if (errorMsg == null) {
                            errorMsg = failMessage.message
                        }
                        errorMsg += String.format("(%d)", failMessage.code)
                        ToastUtils.show(errorMsg)
                    }
                }
            })
    }

    // 注册提示弹框
    private fun createAccountDialog() {
        // The dialog cannot be cancelled, so the user must press one of the two buttons. Confirm
        // opens sign-up, which also finishes the host activity. The negative button only records a
        // statistic and leaves the user on this page.
        val builder = BaseDialog.Builder(requireActivity())
            .setTitle(getString(R.string.zenritec_sdk_module_account_login_create_account_default_title))
            .setPositiveButton(
                getString(R.string.zenritec_sdk_module_account_confirm),
                DialogInterface.OnClickListener { dialog, which ->
                    startCreateActivity()
                    statistic("1002150")
                })
            .setNegativeButton(
                getString(R.string.zenritec_sdk_module_account_login_already_account),
                DialogInterface.OnClickListener { dialog, which ->
                    statistic("1002151")
                })
            .setCancelable(false)

        // The styler gets the builder before show(), so its changes apply to the dialog that is
        // created.
        LayoutStyler.applyDialogStyle(builder)

        builder.show()
        statistic("1002149")
    }

    /**
     * Pad plus Dialog uses the dialog layout. PortraitHalf on a phone uses the half layout. Every
     * other case, including PortraitHalf on a pad, uses the standard layout. initView runs on
     * whichever layout was chosen, so all three must contain the same view IDs.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var rootView: View? = null

        // Pad dialog mode returns early and never reaches the PortraitHalf branch below.
        if (orientationType === OrientationType.Dialog && DeviceUtils.isPad(
                requireContext().applicationContext
            )
        ) {
            rootView = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_login_pw_dialog_fragment,
                container,
                false
            )
            initView(rootView)
            return rootView
        }

        if (orientationType === OrientationType.PortraitHalf) {
            rootView = if (!DeviceUtils.isPad(requireContext().applicationContext)) {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_login_pw_half_fragment,
                    container,
                    false
                )
            } else {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_login_pw_fragment,
                    container,
                    false
                )
            }
        } else {
            rootView = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_login_pw_fragment,
                container,
                false
            )
        }

        initView(rootView)
        return rootView
    }


    /**
     * passwordEditText must be set before addEditTextEyes and the click handlers run, because they
     * dereference it with !!.
     */
    private fun initView(rootView: View) {
        val emailBackView = rootView.findViewById<ImageView>(R.id.email_login_back)
        LayoutStyler.styleBackButton(emailBackView)

        val loginPwTitleView = rootView.findViewById<TextView>(R.id.email_login_pw_title)
        LayoutStyler.styleTitle(loginPwTitleView)

        val forgetPwView = rootView.findViewById<TextView>(R.id.forget_psw)
        LayoutStyler.styleForgetButton(forgetPwView)

        passwordEditText = rootView.findViewById<IHFormEditText>(R.id.email_login_pw_text)
        LayoutStyler.styleInput(passwordEditText!!)

        val emailLoginButton = rootView.findViewById<ImageView>(R.id.email_login_pw_btn)
        context?.let { LayoutStyler.styleLoginButton(emailLoginButton, it) }
        // The login button starts disabled and is only enabled by the text listener below once the
        // field holds any text.
        emailLoginButton.isClickable = false
        emailLoginButton.isEnabled = false

        emptyLayout = rootView.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()

        val fragment = this

        emailBackView.setOnClickListener {
            val eventParams = LinkedHashMap<String, Any>()
            // Integer division truncates to whole seconds; for example, 12,900 ms after the last
            // onResume is reported as 12. pageInterTime is set only in onResume.
            eventParams["duration"] = (System.currentTimeMillis() - pageInterTime)/1000
            StatisticsManager.getInstance().trackEventWithParams("1002130", eventParams)

            fragment.activity?.onBackPressed()
        }
        forgetPwView.setOnClickListener {
            // Ignores rapid repeat taps, so the forgot-password screen is not opened twice.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002131")
            startForgetPwActivity()
        }
        passwordEditText?.setTextChangeListener(object : IHFormEditText.TextChangeListener {
            override fun onTextChanged(str: String) {
                // Recomputed on every change, so clearing the field disables the button again.
                emailLoginButton.isClickable = !TextUtils.isEmpty(str)
                emailLoginButton.isEnabled = !TextUtils.isEmpty(str)
            }
        })

        addEditTextEyes(passwordEditText!!)

        emailLoginButton.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            statistic("1002129")
            // Reads the current text when the button is tapped. accountLogin repeats the empty
            // check, so a tap that slips through before the button is disabled still cannot send a
            // blank password.
            accountLogin(passwordEditText!!.text)
        }

    }

    /**
     * Builds a 26 dp square toggle icon, centered with a 5 dp left margin, and attaches it at the
     * end of the password field. Its selected state tracks masking: selected means the password is
     * hidden.
     */
    private fun addEditTextEyes(editText: IHFormEditText) {
        val ctx = requireContext()
        // 开关密码明文
        val pwStatusOpenView = ImageView(ctx)
        val params = FrameLayout.LayoutParams(
            DensityUtils.dp2px(requireContext(), 26),
            DensityUtils.dp2px(requireContext(), 26)
        )
        params.gravity = Gravity.CENTER
        params.leftMargin = DensityUtils.dp2px(requireContext(), 5)
        pwStatusOpenView.setLayoutParams(params)
        pwStatusOpenView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Falls back to the module's own eye drawable only when the styler reports that it did not
        // apply an icon.
        if (!LayoutStyler.applyEyeIcon(pwStatusOpenView, ctx)) {
            pwStatusOpenView.setImageDrawable(
                resources.getDrawable(
                    R.drawable.zenritec_sdk_account_psw_eye_sel_bg,
                    null
                )
            )
        }
        // The field starts masked and the icon starts selected, so the first tap reveals the text.
        editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
        pwStatusOpenView.isSelected = true
        pwStatusOpenView.setOnClickListener(View.OnClickListener {
            if (pwStatusOpenView.isSelected) {
                pwStatusOpenView.isSelected = false
                editText.editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                pwStatusOpenView.isSelected = true
                editText.editText?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor. It is placed back at the end
            // of any existing text.
            if (!TextUtils.isEmpty(editText.text)) {
                editText.editText?.setSelection(editText.text.length)
            }
        })
        // 密码的输入框右边加入开关密码明文的布局
        editText.addEndView(pwStatusOpenView)
    }


    // 设置加载布局的背景
    private fun setEmptyLayoutBg() {
        // Uses the same device and orientation checks as createView, so the loading background
        // matches the chosen layout. Any other case keeps the layout's default background.
        if (orientationType === OrientationType.Dialog && DeviceUtils.isPad(
                requireContext().applicationContext
            )
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            return
        }

        if (orientationType === OrientationType.PortraitHalf && !DeviceUtils.isPad(
                requireActivity().applicationContext
            )
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    /**
     * Picks the sign-up screen from the current landscape state plus orientation type and pad
     * check. This is the same decision table as startForgetPwActivity.
     */
    private fun startCreateActivity() {
        val intent: Intent
        if (DeviceTypeHelper.isLandscape()) {
            if (orientationType === OrientationType.Dialog && DeviceUtils.isPad(
                    requireActivity().applicationContext
                )
            ) {
                intent = Intent(context, EmailDialogSignUpActivity::class.java)
            } else {
                intent = Intent(context, LandScapeEmailSignUpActivity::class.java)
            }
        } else {
            if (orientationType === OrientationType.PortraitHalf && !DeviceUtils.isPad(
                    requireActivity().applicationContext
                )
            ) {
                intent = Intent(context, EmailHalfSignUpActivity::class.java)
            } else {
                intent = Intent(context, PortraitEmailSignUpActivity::class.java)
            }
        }

        // The email is only passed on when present, so sign-up starts with an empty field
        // otherwise.
        if (!TextUtils.isEmpty(emailAddress)) {
            intent.putExtra("email_name", emailAddress)
        }
        // Always marks the agreement as already given, whatever isAgreePrivacy holds.
        intent.putExtra("is_already_agree",true)
        startActivity(intent)
        // Finishes the host activity, so back from sign-up does not return to this password page.
        activity?.finish()
    }

    /**
     * Unlike startCreateActivity, this does not finish the host, so leaving forgot-password
     * returns to this page.
     */
    private fun startForgetPwActivity() {
        val intent: Intent
        if (DeviceTypeHelper.isLandscape()) {
            if (orientationType === OrientationType.Dialog && DeviceUtils.isPad(
                    requireActivity().applicationContext
                )
            ) {
                intent = Intent(context, EmailDialogForgetPasswordActivity::class.java)
            } else {
                intent = Intent(context, LandScapeEmailForgetPasswordActivity::class.java)
            }
        } else {
            if (orientationType === OrientationType.PortraitHalf && !DeviceUtils.isPad(
                    requireActivity().applicationContext
                )
            ) {
                intent = Intent(context, EmailHalfForgetPasswordActivity::class.java)
            } else {
                intent = Intent(context, PortraitEmailForgetPasswordActivity::class.java)
            }
        }

        if (!TextUtils.isEmpty(emailAddress)) {
            intent.putExtra("email_name", emailAddress)
        }

        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    override fun onResume() {
        super.onResume()

        // Refreshes the password field each time the page becomes visible again, for example after
        // returning from forgot-password.
        if (passwordEditText != null) {
            passwordEditText!!.refresh()
        }
        statistic("1002128")

        // Resets the entry time on every resume, so the back-button duration only covers the
        // latest visible period.
        pageInterTime = System.currentTimeMillis()
    }
}
