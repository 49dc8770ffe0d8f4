/*
 * Builds the COPPA email sign-up screen and submits the typed email and password. createView picks
 * a layout from orientationType and the pad check, then initView wires the fields, privacy
 * checkbox, back/close buttons and sign-in link. A submit tap runs checkPrivacyStatus, which shows
 * the privacy dialog unless agreement is already recorded, then signUp. signUp shows loading in
 * emptyLayout and reports through emailAddressCallback, a login dialog or a toast. newInstance
 * must set the fields before the view is built, because createView reads orientationType,
 * isShowClose, emailAddress and isAgreePrivacy.
 */
package com.zenritec.sdk.module.account.email.signup

import account.AccountComponent
import privacycallback.PrivacyAgreeCallback
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import broadcast.LocalBroadcastHelper
import callback2.CheckedChangeListener
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.TextNormalizer
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.view.IHLoginPrivacyCheckView
import com.zenritec.sdk.module.privacy.PrivacyComponent
import display.DensityUtils
import overseas.OverseasLoginFragment as EmailLoginPage
import errors.ErrorMessageMapper
import login.AccountManager
import app.login.OrientationType
import app.account.callback.SuccessListener
import callback.EmailAddressCallback
import statistics.StatisticsManager
import ui.EditTextHelper
import style.LayoutStyler

class EmailSignUpCoppaFragment : Fragment() {

    /**
     * Prefills the email field, and is the address handed to the login page when the account
     * already exists. That is the value passed in, not what the user typed.
     */
    var emailAddress: String? = null
    /**
     * Receives the email and password after a successful request, or after failure code 236.
     */
    var emailAddressCallback: EmailAddressCallback? = null
    /**
     * Millisecond timestamp reset in each onResume; back and close report whole seconds elapsed
     * since then.
     */
    private var pageInterTime: Long = 0
    /**
     * Kept in step with the checkbox by its listener. While false, a submit shows the privacy
     * dialog before any request.
     */
    var isAgreePrivacy = false
    /**
     * Stays Landscape unless newInstance overwrites it from AccountManager.
     */
    private var orientationType: OrientationType = OrientationType.Landscape
    /**
     * When true, the close button, which finishes the activity, replaces the back button.
     */
    private var isShowClose = false

    /**
     * Not private, because PasswordHintCallback reads it through its fragment.
     */
    var passwordFormText: IHFormEditText? = null
    private var privacyView: IHLoginPrivacyCheckView? = null
    /**
     * Switched to show type 2 while a request runs and back to 0 when it returns.
     */
    private var emptyLayout: EmptyLayout? = null

    /**
     * The icon's selected state means the password is hidden. It starts selected, with
     * PasswordTransformationMethod applied.
     */
    private fun addEditTextEyes(editText: IHFormEditText) {
        // Returns before requireContext, which would throw when the fragment is not attached.
        if (!isAdded) {
            return
        }
        val imageView = ImageView(requireContext())
        val p = FrameLayout.LayoutParams(DensityUtils.dp2px(requireContext(), 26), DensityUtils.dp2px(requireContext(), 26))
        p.gravity = Gravity.CENTER
        p.leftMargin = DensityUtils.dp2px(requireContext(), 5)
        imageView.layoutParams = p
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val styleContext = context
        // 没有自定义样式时使用默认的眼睛图标
        if (styleContext != null && !LayoutStyler.styleEyeIcon(imageView, styleContext)) {
            imageView.background = resources.getDrawable(R.drawable.zenritec_sdk_account_psw_eye_sel_bg, null)
        }
        editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance() // 不明文显示
        imageView.isSelected = true
        imageView.setOnClickListener {
            if (imageView.isSelected) {
                imageView.isSelected = false
                editText.editText?.transformationMethod = HideReturnsTransformationMethod.getInstance() // 明文显示
            } else {
                imageView.isSelected = true
                editText.editText?.transformationMethod = PasswordTransformationMethod.getInstance() // 不明文显示
            }
            // Moves the cursor back to the end of the text after the transformation switch. This
            // is skipped for empty text.
            if (!TextUtils.isEmpty(editText.text)) {
                editText.editText?.setSelection(editText.text.length)
            }
        }

        editText.addRightView(imageView)
    }

    /**
     * Runs only while the activity exists and is not finishing. Otherwise the tap does nothing.
     */
    private fun checkPrivacyStatus(email: String?, password: String?) {
        if (activity != null && !requireActivity().isFinishing) {
            if (!isAgreePrivacy) {
                PrivacyComponent.getInstance().showLoginPrivacyDialog(activity, object : PrivacyAgreeCallback {
                    override fun onResult(isAgree: Boolean) {
                        // Declining leaves the checkbox as it was and sends no request.
                        if (!isAgree) {
                            return
                        }
                        privacyView?.setChecked(isAgree)
                        signUp(email, password)
                    }
                })
            } else {
                signUp(email, password)
            }
        }
    }

    /**
     * Dialog on a pad uses the dialog layout. PortraitHalf uses the full layout on a pad and the
     * half layout on a phone. Every other case, including Dialog on a phone, uses the full layout.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val layoutResId =
            when {
                orientationType == OrientationType.Dialog && DeviceUtils.isPad(requireContext().applicationContext) -> R.layout.zenritec_sdk_module_account_email_register_dialog_fragment_coppa
                orientationType == OrientationType.PortraitHalf -> {
                    if (DeviceUtils.isPad(requireContext().applicationContext)) {
                        R.layout.zenritec_sdk_module_account_email_register_fragment_coppa
                    } else {
                        R.layout.zenritec_sdk_module_account_email_register_fragment_coppa_half
                    }
                }

                else -> R.layout.zenritec_sdk_module_account_email_register_fragment_coppa
            }

        val view = inflater.inflate(layoutResId, container, false)
        initView(view)
        // Runs after inflation because it looks up the guideline inside the new view.
        setHalfTopGuideLine(view)

        return view
    }


    private fun initView(contentView: View) {
        val backView = contentView.findViewById<ImageView>(R.id.email_create_back)
        LayoutStyler.styleBackButton(backView)
        val closeView = contentView.findViewById<ImageView>(R.id.email_create_close)
        context?.let { LayoutStyler.styleCloseButton(closeView, it) }

        // 是否显示关闭按钮
        if (isShowClose) {
            closeView.visibility = View.VISIBLE
            backView.visibility = View.GONE
        } else {
            closeView.visibility = View.GONE
            backView.visibility = View.VISIBLE
        }

        val titleTv = contentView.findViewById<TextView>(R.id.email_create_title)
        LayoutStyler.styleTitle(titleTv)
        val emailText = contentView.findViewById<IHFormEditText>(R.id.email_create_name_text)
        LayoutStyler.styleFormEditText(emailText)

        val signInHintText = contentView.findViewById<TextView>(R.id.login_tips)
        val signInText = contentView.findViewById<TextView>(R.id.login_btn)
        // 设置登录文字下划线
        signInText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        signInText.paint.isAntiAlias = true
        LayoutStyler.styleLoginTips(signInHintText, signInText)

        // Both sign-in controls start disabled. In this method only the prefill check below can
        // enable them.
        val continuSigninText = contentView.findViewById<TextView>(R.id.email_sign_in_btn_text)
        val continueSigninImg = contentView.findViewById<ImageView>(R.id.email_sign_in_btn)
        context?.let { LayoutStyler.styleSignInButton(continueSigninImg, continuSigninText, it) }
        continuSigninText.isClickable = false
        continuSigninText.isEnabled = false
        continueSigninImg.isClickable = false
        continueSigninImg.isEnabled = false

        privacyView = contentView.findViewById(R.id.email_create_privacy)

        emptyLayout = contentView.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()

        // 点击事件， 返回
        backView.setOnClickListener {
            val map = LinkedHashMap<String, Any>()
            // Elapsed time is cut to whole seconds, so 12500 ms is reported as 12.
            map["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance().trackEventWithParams("1002189", map)
            activity?.onBackPressed()
        }
        // 点击事件， 关闭
        closeView.setOnClickListener {
            val map = LinkedHashMap<String, Any>()
            map["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance().trackEventWithParams("1002189", map)
            activity?.finish()
        }

        // 点击事件，登录
        signInText.setOnClickListener {
            statistic("1002188")
            // 跳转登录页面
            startLoginActivity(false)
        }
        // 邮箱输入框修改监听器
        emailText.setTextChangeListener(EmailTextChangeListener(continuSigninText, this, continueSigninImg))

        // Must be assigned before the `!!` uses below and before addEditTextEyes.
        passwordFormText = contentView.findViewById<IHFormEditText>(R.id.email_create_pw_name_text)
        LayoutStyler.styleFormEditText(passwordFormText!!)

        // 政策复选框
        privacyView?.setOnCheckedChanged(object : CheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                isAgreePrivacy = isChecked
            }
        })
        // Restores the checkbox from the isAgreePrivacy value given to newInstance.
        privacyView?.setChecked(isAgreePrivacy)
        privacyView?.setStatisticEventId("1002186")
        // 密码输入框修改监听器
        passwordFormText?.setTextChangeListener(PasswordTextChangeListener(continuSigninText, this@EmailSignUpCoppaFragment, continueSigninImg))
        // 添加 眼睛框
        addEditTextEyes(passwordFormText!!)

        // 邮箱字符串传入
        if (!TextUtils.isEmpty(emailAddress)) {
            emailText.setText(emailAddress)
            continuSigninText.isClickable = TextNormalizer.isValidEmail(emailAddress) && !TextUtils.isEmpty(passwordFormText?.text)
            continuSigninText.isEnabled = TextNormalizer.isValidEmail(emailAddress) && !TextUtils.isEmpty(passwordFormText?.text)
            continueSigninImg.isClickable = TextNormalizer.isValidEmail(emailAddress) && !TextUtils.isEmpty(passwordFormText?.text)
            continueSigninImg.isEnabled = TextNormalizer.isValidEmail(emailAddress) && !TextUtils.isEmpty(passwordFormText?.text)
        }
        // 先测量密码输入框的提示，再与邮箱输入框的提示对齐
        EditTextHelper.measureHint(requireContext(), passwordFormText!!.editText!!, getString(R.string.zenritec_sdk_module_account_email_set_pw_hint), object : EditTextHelper.HintCallback {
            override fun onCountChanged(level: Int) {
                EditTextHelper.measureHint(requireContext(), emailText.editText!!, getString(R.string.zenritec_sdk_module_account_email_input_email_hint), PasswordHintCallback(level, this@EmailSignUpCoppaFragment, emailText))
            }
        })
        // 事件 Click 注册
        continuSigninText.setOnClickListener {
            // Repeated rapid taps are dropped, so one press cannot start two requests.
            if (ClickUtils.isFastClick()) return@setOnClickListener
            statistic("1002187")
            // Sends what is currently in the fields, not the emailAddress that was passed in.
            checkPrivacyStatus(emailText.text, passwordFormText!!.text)
        }
        // 事 Click
        continueSigninImg.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            statistic("1002187")
            checkPrivacyStatus(emailText.text, passwordFormText!!.text)
        }
    }

    /**
     * 设置空布局的背景
     */
    private fun setEmptyLayoutBg() {
        // Every other combination keeps the layout's own background.
        when {
            // Dialog模式且为Pad设备
            orientationType == OrientationType.Dialog && DeviceUtils.isPad(requireContext().applicationContext) -> {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            }
            // Half模式且非Pad设备
            orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(requireActivity().applicationContext) -> {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    private fun setHalfTopGuideLine(contentView: View) {
        // 只有当orientationType是PortraitHalf，且不是PAD时才这样布局。
        if (orientationType != OrientationType.PortraitHalf || DeviceUtils.isPad(requireActivity().applicationContext)) {
            return
        }
        val guideLine = contentView.findViewById<Guideline>(R.id.guide_line_horizontal)
        // Moves the horizontal guideline to 5% of the parent's height.
        guideLine.setGuidelinePercent(0.05f)
    }

    /**
     * Does nothing when detached. The shown, confirm and cancel events all carry the same map with
     * type 4.
     */
    private fun showLoginDialog() {
        if (!isAdded) {
            return
        }
        val map = LinkedHashMap<String, Any>()
        map["type"] = 4
        // into login page.
        val style = BaseDialog.Builder(requireActivity())
            .setMessage(getString(R.string.zenritec_sdk_module_account_email_account_already_exist))
            .setPositiveButton(getString(R.string.zenritec_sdk_module_account_login_text)) { dialog, which ->
                StatisticsManager.getInstance().trackEventWithParams("1002147", map)
                // Passing true attaches emailAddress so the login page receives it.
                startLoginActivity(true)
            }
            .setNegativeButton(getString(R.string.zenritec_sdk_module_account_cancel)) { dialog, which ->
                StatisticsManager.getInstance().trackEventWithParams("1002148", map)
            }.setCancelable(false)
        LayoutStyler.styleDialog(style)
        style.show()
        StatisticsManager.getInstance().trackEventWithParams("1002146", map)
    }

    /**
     * 注册新用户
     */
    private fun signUp(email: String?, password: String?) {
        val hostActivity = activity
        if (hostActivity == null || hostActivity.isFinishing) {
            return
        }

        // 参数校验
        if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
            return
        }

        // 加载状态展示
        emptyLayout?.setShowType(2)

        // 调用注册接口
        AccountComponent.getInstance().resetPassword(hostActivity, email, password, object : SuccessListener {
            override fun onSuccess(resultMessage: ResultMessage?) {
                // The listener can fire after the user has left, so the activity is checked again
                // before touching views.
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                emptyLayout?.setShowType(0)
                emailAddressCallback?.onResult(email, password)
            }

            override fun onFail(error: FailMessage?) {
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                emptyLayout?.setShowType(0)
                // A null error hides loading and does nothing else.
                error?.let { failMessage ->
                    when (failMessage.code) {
                        // 邮箱已经被注册 错误码
                        202 -> showLoginDialog()
                        // Code 236 is handled the same way as success.
                        236 -> emailAddressCallback?.onResult(email, password)
                        else -> {
                            // The message falls back in order: mapped text, then the server
                            // message, then a fixed text with the code. For example, an unmapped
                            // code 500 with no message shows "注册失败(500)".
                            val message = ErrorMessageMapper.getMessage(failMessage.code) ?: failMessage.message
                                ?: "注册失败" + String.format("(%d)", failMessage.code)
                            ToastUtils.show(message)
                        }
                    }
                }
            }
        })
    }


    /**
     * 跳转至登录页面
     */
    private fun startLoginActivity(bundleOrData: Boolean) {
        // Broadcasts a login-type change naming the overseas login fragment class, then finishes
        // this activity.
        val intent = Bundle()
        intent.putString("login_type", EmailLoginPage::class.java.name)
        if (bundleOrData) {
            // Adds a serializable map whose email_name entry may be null when no address was
            // passed in.
            intent.putSerializable("login_data",
                    hashMapOf("email_name" to emailAddress))
        }
        LocalBroadcastHelper.getInstance().send("account_ui_change_login_type_action", intent)
        activity?.finish()
    }

    /**
     * Forwards the event id through StatisticsManager's setAccount.
     */
    private fun statistic(eventId: String) {
        StatisticsManager.getInstance().setAccount(eventId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }


    override fun onResume() {
        super.onResume()
        statistic("1002185")
        // Resets the timer on every resume, so a duration covers only the time since the last
        // return to the page.
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Sets every field before the fragment is attached. The orientation type is read once, at
         * creation time.
         */
        fun newInstance(emailAddress: String?, isAgreePrivacy: Boolean, isShowClose: Boolean, emailAddressCallback: EmailAddressCallback): EmailSignUpCoppaFragment {
            val fragment = EmailSignUpCoppaFragment()
            fragment.emailAddress = emailAddress
            fragment.isAgreePrivacy = isAgreePrivacy
            fragment.emailAddressCallback = emailAddressCallback
            fragment.orientationType = AccountManager.instance.getOrientationType()
            fragment.isShowClose = isShowClose
            return fragment
        }
    }

}
