/*
 * Runs an email sign-up screen: it takes an email and a password, requires privacy consent, calls
 * AccountComponent.verifyEmail, and routes the result. On success the result goes to the login
 * config provider. Code 202 offers a switch to the login screen, and any other failure shows a
 * toast. newInstance fills the fields before the fragment is attached, and onCreateView picks a
 * layout by orientation and device, then initView wires every listener. Switching to login sends a
 * local broadcast and finishes the activity; the back button reports how long the page was open,
 * measured from the last onResume.
 */
package com.zenritec.sdk.module.account.email.signup

import account.AccountComponent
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
import app.account.callback.SuccessListener
import callback2.CheckedChangeListener
import callback2.LoadingListener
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
import errors.ErrorMessageMapper
import overseas.OverseasLoginFragment as LoginFragment
import login.AccountManager
import app.login.OrientationType
import privacycallback.PrivacyAgreeCallback
import display.DensityUtils
import statistics.StatisticsManager
import ui.EditTextHelper
import style.LayoutStyler

/**
 * 邮箱注册
 *
 */
class  EmailSignUpFragment : Fragment() {

    /**
     * 邮箱地址
     */
    var emailAddress: String? = null

    /**
     * 隐私协议是否同意
     */
    var isAgreePrivacy = false

    /**
     * Called just before a result is handed to the login config provider, both after a successful
     * sign-up and from the success dialog; when null, no loading is shown.
     */
    var showLoadingListener: LoadingListener? = null

    /**
     * Null until initView assigns it; initView force-unwraps it, so the inflated layout must
     * contain the password field id.
     */
    internal var passwordFormText: IHFormEditText? = null
    /**
     * Kept so the checkbox can be ticked when the user agrees through the privacy dialog instead
     * of the checkbox.
     */
    private var privacyView: IHLoginPrivacyCheckView? = null
    /**
     * Set to show type 2 while a sign-up request is running and back to 0 when either callback
     * returns.
     */
    private var emptyLayout: EmptyLayout? = null

    /**
     * 页面屏幕方向
     */
    private var orientationType: OrientationType = OrientationType.Landscape

    /**
     * 是否展示关闭按钮
     */
    private var isShowClose: Boolean = false

    /**
     * 添加密码输入框右侧小眼睛
     */
    private fun addEditTextEyes(editText: IHFormEditText) {
        // Returns early when the fragment is detached, because the lines below force-unwrap
        // context.
        if (!isAdded) return
        val eyesView = ImageView(context)
        // The eye icon is a 26dp square, centred, with a 5dp left margin from the input text.
        val layoutParams = FrameLayout.LayoutParams(
            DensityUtils.dp2px(context!!, 26),
            DensityUtils.dp2px(context!!, 26)
        )
        layoutParams.gravity = Gravity.CENTER
        layoutParams.leftMargin = DensityUtils.dp2px(context!!, 5)
        eyesView.layoutParams = layoutParams
        eyesView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // 非 compact 布局使用 selector 状态背景（小眼睛切换睁/闭）
        val localContext = context
        // Only the non-compact style gets the selector background; in compact layouts the icon has
        // no open/closed drawable.
        if (localContext != null && !LayoutStyler.isCompactLayout(eyesView, localContext)) {
            eyesView.background = resources.getDrawable(R.drawable.zenritec_sdk_account_psw_eye_sel_bg, null)
        }
        // The field starts masked, which matches isSelected being true below: a selected eye means
        // the password is hidden.
        editText.editText?.setTransformationMethod(PasswordTransformationMethod.getInstance())
        //初始化设置为不显示密码
        eyesView.isSelected = true
        // Each tap flips both the selected state and the transformation: selected → visible text,
        // unselected → masked text.
        eyesView.setOnClickListener {
            if (eyesView.isSelected()) {
                eyesView.isSelected = false
                editText.editText?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                eyesView.isSelected = true
                // 密码输入框不显示
                editText.editText?.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            // Moves the cursor back to the end after the display mode changes, so typing continues
            // after the last character.
            if (!TextUtils.isEmpty(editText.text)) {
                editText.editText?.setSelection(editText.text.length)
            }

        }
        // The eye is attached as a trailing view of the form field rather than placed in the
        // layout XML.
        editText.addTrailingView(eyesView)
    }

    /**
     * 校验隐私协议
     *
     * @param emailName
     * @param password
     */
    private fun checkPrivacyStatus(emailName: String?, password: String?) {
        // Does nothing when the activity is gone or finishing, because the privacy dialog needs a
        // live activity.
        if (activity != null && activity?.isFinishing == false) {
            //检查隐私协议是否同意
            if (!isAgreePrivacy) {
                // Without consent, the request is sent only from this callback and only when the
                // user agrees; declining leaves the screen unchanged.
                PrivacyComponent.getInstance().showLoginPrivacyDialog(activity, object : PrivacyAgreeCallback {
                    override fun onResult(isAgree: Boolean) {
                        //用户点击不同意再次返回回来，还是不支持
                        if (!isAgree) {
                            return
                        }
                        if (null != privacyView) {
                            // Ticks the checkbox so the on-screen state matches the consent just
                            // given.
                            privacyView?.setChecked(isAgree)
                        }
                        //用户点击了同意
                        signUp(emailName, password)
                    }
                })
                // Stops here so signUp is not also called before the user answers the dialog.
                return
            }
            //成功，发送注册请求
            signUp(emailName, password)
        }
    }

    /**
     * Chooses one of three layouts: Dialog on a pad uses the dialog layout, PortraitHalf on a
     * phone uses the half layout, and every other case, including PortraitHalf on a pad, uses the
     * standard layout.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {

        var view: View
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_register_dialog_fragment_new,
                container,
                false
            )
            initView(view)
            // In this branch orientationType is Dialog, so the guideline step changes nothing
            // here.
            setHalfTopGuideLine(view)
            return view
        }
        view = if (orientationType == OrientationType.PortraitHalf) {
            if (!DeviceUtils.isPad(context!!.applicationContext)) {
                //创建新的竖屏注册界面
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_register_fragment_new_half,
                    container,
                    false
                )
            } else {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_register_fragment_new,
                    container,
                    false
                )
            }
        } else {
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_register_fragment_new,
                container,
                false
            )
        }
        initView(view)
        setHalfTopGuideLine(view)
        return view

    }

    /**
     * Finds every view, applies LayoutStyler styles, sets the initial enabled state, and attaches
     * the click, text, hint and consent listeners.
     */
    private fun initView(view: View) {

        val backView = view.findViewById<ImageView>(R.id.email_create_back)
        LayoutStyler.styleBackButton(backView)
        //可直接关闭注册界面
        val closeView = view.findViewById<ImageView>(R.id.email_create_close)
        context?.let { LayoutStyler.styleCloseButton(closeView, it) }
        // Exactly one of close and back is visible: close finishes the activity, while back goes
        // through onBackPressed.
        if (isShowClose){
            // 展示关闭按钮，不展示返回按钮
            closeView.visibility = View.VISIBLE
            backView.visibility = View.GONE
        } else{
            closeView.visibility = View.GONE
            backView.visibility = View.VISIBLE
        }
        val emailCreateNameTitle = view.findViewById<TextView>(R.id.email_create_title)
        LayoutStyler.styleTitle(emailCreateNameTitle)
        //邮箱地址
        val nameText = view.findViewById<IHFormEditText>(R.id.email_create_name_text)
        LayoutStyler.styleInput(nameText)

        // 已有账号，去登录
        val tipsTxt = view.findViewById<TextView>(R.id.login_tips)
        val loginTxt = view.findViewById<TextView>(R.id.login_btn)
        // 登录按钮加下划线
        loginTxt.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        loginTxt.paint.isAntiAlias = true
        // 已有账号提示与去登录按钮样式
        LayoutStyler.styleTips(tipsTxt, loginTxt)
        // 注册按钮
        val signInBtnText = view.findViewById<TextView>(R.id.email_sign_in_btn_text)
        val signInBtn = view.findViewById<ImageView>(R.id.email_sign_in_btn)
        context?.let { LayoutStyler.styleSignInButton(signInBtn, signInBtnText, it) }
        // 默认不能注册
        signInBtnText.isClickable = false
        signInBtnText.isEnabled = false
        signInBtn.isClickable = false
        signInBtn.isEnabled = false
        privacyView = view.findViewById(R.id.email_create_privacy)
        // 设置加载布局
        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        // 返回按钮
        backView.setOnClickListener {
            //页面停留时长统计
            val map: MutableMap<String, Any> = mutableMapOf()
            // The stay time is in whole seconds by integer division, e.g. 4500 ms since onResume
            // gives 4.
            map["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance().trackEventWithParams("1002135", map)
            activity?.onBackPressed()
        }
        // 关闭按钮
        closeView.setOnClickListener {
            activity?.finish()
        }
        loginTxt.setOnClickListener {
            statistic("1002172")
            //跳转到登录页面
            startLoginActivity(false)
        }
        // The email watcher gets both sign-up views and this fragment, so it can update the
        // buttons from either field.
        nameText.setTextChangeListener(EmailChangeWatcher(signInBtnText, this, signInBtn))
        // 密码
        passwordFormText = view.findViewById(R.id.email_create_pw_name_text)
        // Uses the same input styling as the email field.
        LayoutStyler.styleInput(passwordFormText!!)
        // 隐私协议条款
        privacyView?.setOnCheckedChanged(object : CheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                // The checkbox is the only source here that changes consent besides the privacy
                // dialog's agree path.
                isAgreePrivacy = isChecked
            }
        })
        // Shows the consent value passed to newInstance.
        privacyView?.setChecked(isAgreePrivacy)
        //邮箱注册按钮统计事件
        privacyView?.setStatisticEventId("1002133")
        // 注册按钮
        passwordFormText?.setTextChangeListener(
            PasswordChangeWatcher(
                signInBtnText,
                this,
                signInBtn
            )
        )
        //小眼睛
        addEditTextEyes(passwordFormText!!)
        if (!TextUtils.isEmpty(emailAddress)) {
            //设置邮箱地址
            nameText.setText(emailAddress)
            //邮箱可用可点击
            signInBtnText.isClickable =
                TextNormalizer.isValidEmail(emailAddress) && !TextUtils.isEmpty(passwordFormText?.text)
            signInBtnText.isEnabled =
                TextNormalizer.isValidEmail(emailAddress) && !TextUtils.isEmpty(passwordFormText?.text)
            signInBtn.isClickable =
                TextNormalizer.isValidEmail(emailAddress) && !TextUtils.isEmpty(passwordFormText?.text)
            signInBtn.isEnabled =
                TextNormalizer.isValidEmail(emailAddress) && !TextUtils.isEmpty(passwordFormText?.text)
        }
        //绑定密码与邮箱输入框的提示
        EditTextHelper.bindHint(
            context!!,
            passwordFormText!!.editText!!,
            getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
            object :EditTextHelper.HintCallback{
                override fun onCountChanged(count: Int) {
                    EditTextHelper.bindHint(
                        context!!,
                        nameText.editText!!,
                        getString(R.string.zenritec_sdk_module_account_email_input_email_hint),
                        PasswordHintCallback(count, this@EmailSignUpFragment, nameText)
                    )
                }
            }
        )
        //注册按钮
        signInBtnText.setOnClickListener {
            // Drops rapid repeated taps so one press cannot start two sign-up requests.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002134")
            // Uses the current field text, not emailAddress, so edits made after prefill are what
            // get submitted.
            checkPrivacyStatus(nameText.text, passwordFormText!!.text)
        }
        // The icon and its label share the same handler, so tapping either one submits.
        signInBtn.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002134")
            checkPrivacyStatus(nameText.text, passwordFormText!!.text)
        }
    }

    /**
     * Only two cases change the loading container background, a pad in Dialog mode and a phone in
     * PortraitHalf mode; every other case keeps the layout default.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType === OrientationType.Dialog) {
            if (DeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            }
        } else if (orientationType === OrientationType.PortraitHalf) {
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    /**
     * 设置半屏顶部偏移
     * @param view
     */
    private fun setHalfTopGuideLine(view: View) {
        // On a phone in PortraitHalf mode the horizontal guideline is moved to 5% of the parent
        // height, which pulls the content near the top.
        if (orientationType === OrientationType.PortraitHalf) {
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {
                view.findViewById<Guideline>(R.id.guide_line_horizontal).setGuidelinePercent(0.05f)
            }
        }
    }

    /**
     * 提示已经存在账号
     */
    private fun showLoginDialog() {
        // Returns when detached, because requireActivity and getString below would throw.
        if (!isAdded) {
            return
        }
        val params: MutableMap<String, Any> = mutableMapOf()
        // The same "type" = 3 parameter goes with the shown, confirm and cancel events.
        params["type"] = 3
        val builder =
            BaseDialog.Builder(requireActivity()).setMessage(getString(R.string.zenritec_sdk_module_account_email_account_already_exist))
                .setPositiveButton(
                    getString(R.string.zenritec_sdk_module_account_login_text)
                ) { _, _ ->
                    StatisticsManager.getInstance().trackEventWithParams("1002147", params)
                    // Passing true makes the login screen receive emailAddress, the value given to
                    // newInstance, not the text currently typed.
                    startLoginActivity(true)
                }.setNegativeButton(
                    getString(R.string.zenritec_sdk_module_account_cancel)
                ) { _, _ ->
                    StatisticsManager.getInstance().trackEventWithParams("1002148", params)
                }.setCancelable(false)
        // Styling is applied to the builder before show, so it affects the dialog when it is
        // created.
        LayoutStyler.applyDialogStyle(builder)
        builder.show()
        //账号已存在弹框统计
        StatisticsManager.getInstance().trackEventWithParams("1002146",params)
    }

    /**
     * 注册成功提示
     *
     * @param resultMessage 返回信息
     */
    private fun showSuccessDialog(resultMessage: ResultMessage?) {
        // Returns when detached, for the same reason as showLoginDialog.
        if (!isAdded) {
            return
        }
        BaseDialog.Builder(requireActivity())
            .setMessage(getString(R.string.zenritec_sdk_module_account_email_sign_success_tip))
            .setPositiveButton(
                getString(R.string.zenritec_sdk_module_account_email_sign_success_dialog_btn)
            ) { _, _ ->
                statistic("1002174")
                // The same hand-off as a direct success in signUp, but it waits for the user to
                // confirm the dialog.
                showLoadingListener?.showLoading()
                //返回登录、注册成功信息
                val loginConfigProvider = AccountManager.instance.getLoginConfigProvider()
                loginConfigProvider?.onLoginResult(resultMessage)
            }.setCancelable(false)
            .show()
        statistic("1002173")
    }

    /**
     * 注册
     *
     * @param emailName
     * @param password
     */
    private fun signUp(emailName: String?, password: String?) {
        // Silently skips the request when the activity is gone or either field is empty; no toast
        // is shown for empty input.
        val currentActivity = activity
        if (currentActivity != null && !currentActivity.isFinishing) {
            if (TextUtils.isEmpty(emailName) || TextUtils.isEmpty(password)) {
                return
            }
            //显示loading
            emptyLayout?.setShowType(2)
            // Both callbacks check the activity again, because it may have finished while the
            // request was in flight.
            AccountComponent.get().verifyEmail(
                emailName,
                password,
                object : SuccessListener {
                    override fun onSuccess(resultMessage: ResultMessage?) {
                        if (activity == null || activity?.isFinishing == true) {
                            return
                        }
                        //隐藏loading
                        emptyLayout?.setShowType(0)
                        // A success callback with no result is treated as a failure and shows a
                        // toast instead of continuing.
                        if (resultMessage == null) {
                            //账号服务器登录失败
                            ToastUtils.show("登录失败")
                            return
                        }
                        //邮箱注册成功
                        showLoadingListener?.showLoading()
                        val loginConfigProvider = AccountManager.instance.getLoginConfigProvider()
                        loginConfigProvider?.onLoginResult(resultMessage)
                    }

                    override fun onFail(message: FailMessage?) {
                        if (activity == null || activity?.isFinishing == true) {
                            return
                        }
                        //隐藏loading
                        emptyLayout?.setShowType(0)
                        //服务器返回已经注册,特殊处理
                        if (message != null) {
                            // Code 202 means the account already exists, so the user is offered
                            // the login screen instead of an error toast.
                            if (message.code == 202) {
                                showLoginDialog()
                            } else {
                                //提示错误原因
                                var errorMsg = ErrorMessageMapper.getMessage(message.code)
                                if (errorMsg == null) {
                                    errorMsg = message.message
                                }
                                if (errorMsg == null) {
                                    errorMsg = "注册失败" + String.format("(%d)", message.code)
                                }
                                ToastUtils.show(errorMsg)
                            }
                        }
                    }
                })
        }
    }


    /**
     * Asks the account UI to switch to the login fragment through a local broadcast, then finishes
     * this activity.
     */
    private fun startLoginActivity(isKeepEmail: Boolean) {
        val broadcasts = LocalBroadcastHelper.getInstance()
        val loginBundle = Bundle()
        loginBundle.putString("login_type", LoginFragment::class.java.name)
        if (isKeepEmail) {
            val loginData: HashMap<String, Any?> = hashMapOf()
            loginData["email_name"] = emailAddress
            // The email travels as a serializable HashMap under "login_data", and is sent only
            // when isKeepEmail is true.
            loginBundle.putSerializable("login_data", loginData)
        }
        broadcasts.send("account_ui_change_login_type_action", loginBundle)
        activity?.finish()
    }

    /**
     * 邮箱埋点页面
     */
    private fun statistic(eventId: String) {
        // Every page event in this class goes through setAccount with just the event id.
        StatisticsManager.getInstance().setAccount(eventId)
    }

    /**
     * 页面停留
     *
     */
    private var pageInterTime: Long = 0

    companion object {

        /**
         * Sets the fields directly on the instance rather than through arguments; the orientation
         * is read from AccountManager once, here, when the instance is built.
         */
        fun newInstance(
            emailAddress: String?, isAgreePrivacy: Boolean,isShowClose:Boolean,
            showLoadingListener: LoadingListener
        ): EmailSignUpFragment {
            val fragment = EmailSignUpFragment()
            fragment.emailAddress = emailAddress
            fragment.isAgreePrivacy = isAgreePrivacy
            fragment.showLoadingListener = showLoadingListener
            fragment.orientationType = AccountManager.instance.getOrientationType()
            //判断是否展示关闭按钮
            fragment.isShowClose = isShowClose
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout depends on orientationType, so newInstance must have run before the view is
        // created.
        return createView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        statistic("1002132")
        // Reset on every resume, so the reported stay time counts only from the latest resume.
        pageInterTime = System.currentTimeMillis()
    }
}
