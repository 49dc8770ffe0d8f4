/*
 * Collects a new password for an account found by email and sends it together with the email
 * address and verification code that newInstance stored. newInstance also stores the orientation
 * type, which later decides the layout, the loading-layer background and the top guideline.
 * onCreateView builds the view and initView wires the back button, the show/hide toggle and the
 * submit button. Submitting calls resetPassword, whose callbacks hide the loading layer and either
 * finish the activity or show an error toast. onResume stamps the entry time that the back button
 * reports as a duration, and every statistics event carries codeType 2.
 */
package com.zenritec.sdk.module.account.email.reset

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import account.AccountComponent
import login.AccountManager
import app.account.callback.SuccessListener
import app.login.OrientationType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import errors.ErrorMessageMapper
import ui.EditTextHelper
import style.LayoutStyler
import display.DensityUtils
import statistics.StatisticsManager

class EmailForgetSetNewPasswordFragment : Fragment() {
    /**
     * Landscape is only a default, because newInstance overwrites it. createView, setEmptyLayoutBg
     * and setHalfTopGuideLine all branch on this value.
     */
    private var orientationType: OrientationType = OrientationType.Landscape
    private var verifyCode: String? = null
    private var emailAddress: String? = null
    private var passwordEdit: IHFormEditText? = null
    private var emptyLayout: EmptyLayout? = null
    /**
     * Stays 0 until the first onResume. The back button subtracts it from the current time to
     * report the number of seconds spent on the page.
     */
    private var pageInterTime: Long = 0

    /**
     * Adds a 26dp eye icon after the field that switches between masked and plain text. Its
     * selected state means the text is masked.
     */
    private fun addEditTextEyes(text: IHFormEditText) {
        val eye = ImageView(context)
        val w = DensityUtils.dp2px(context!!, 26)
        val h = DensityUtils.dp2px(context!!, 26)
        val params = FrameLayout.LayoutParams(w, h)
        params.gravity = Gravity.CENTER
        params.leftMargin = DensityUtils.dp2px(context!!, 5)
        eye.layoutParams = params
        eye.scaleType = ImageView.ScaleType.CENTER_INSIDE
        context?.let {
            val loaded = LayoutStyler.applyEyeDrawable(eye, it)
            // Uses the module's own drawable only when the styler reports that it set none.
            if (!loaded) {
                eye.setImageDrawable(resources.getDrawable(R.drawable.zenritec_sdk_account_psw_eye_sel_bg, null))
            }
        }
        text.editText?.let {
            it.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Marked selected so that the icon matches the masking applied just above. Each tap flips
        // both together.
        eye.isSelected = true
        eye.setOnClickListener {
            if (eye.isSelected) {
                eye.isSelected = false
                text.editText?.let {
                    it.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
            } else {
                eye.isSelected = true
                text.editText?.let {
                    it.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            // After a toggle, the cursor is placed at the end of the text. An empty field is
            // skipped.
            if (!text.text.isNullOrEmpty()) {
                text.editText?.let {
                    it.setSelection(text.text.length)
                }
            }
        }
        text.addEndView(eye)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Only the Dialog orientation on a pad uses the dialog layout. A phone in Dialog mode and
        // every other orientation use the plain layout.
        val view = if (orientationType == OrientationType.Dialog) {
            if (DeviceUtils.isPad(context!!.applicationContext)) inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_new_pw_dialog_fragment, container, false)
            else inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_new_pw_fragment, container, false)
        } else {
            inflater.inflate(R.layout.zenritec_sdk_module_account_email_reset_new_pw_fragment, container, false)
        }
        initView(view)
        setHalfTopGuideLine(view)
        return view
    }

    private fun initView(view: View) {

        val fragment = this
        view.findViewById<ImageView>(R.id.email_reset_new_pw_back).let { backButton ->
            LayoutStyler.styleBackButton(backButton)
            backButton.setOnClickListener {
                val map = mutableMapOf<Any?, Any?>()
                // Integer division gives whole seconds, so 65400 ms is reported as 65.
                map["duration"] = (System.currentTimeMillis() - fragment.pageInterTime) / 1000
                statistic("1002145", map)
                activity?.onBackPressed()
            }
        }

        LayoutStyler.styleTitle(view.findViewById(R.id.email_reset_new_pw_title))

        // The later `!!` uses assume that the layout contains this field.
        passwordEdit = view.findViewById(R.id.email_reset_new_pw_text)
        LayoutStyler.styleFormEditText(passwordEdit!!)

        view.findViewById<ImageView>(R.id.email_reset_new_pw_btn).let { nextButton ->
            context?.let {
                LayoutStyler.styleNextButton(nextButton, it)
            }

            emptyLayout = view.findViewById(R.id.empty_layout)

            setEmptyLayoutBg()

            // The button starts disabled. After that, its state is left to the ButtonStateWatcher,
            // which receives this field's text changes.
            nextButton.isClickable = false
            nextButton.isEnabled = false

            passwordEdit?.setTextChangeListener(ButtonStateWatcher(nextButton))

            addEditTextEyes(passwordEdit!!)

            EditTextHelper.applyHint(
                context!!,
                passwordEdit!!.editText!!,
                getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
                null)

            nextButton.setOnClickListener {
                // Taps that isFastClick flags are dropped, so a quick double tap does not send a
                // second request.
                if (ClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                statistic("1002144")
                // The raw field text is sent as it is. This line does not check its length or
                // content.
                resetPassword(passwordEdit!!.text)
            }
        }

        EditTextHelper.applyHint(
            context!!,
            passwordEdit!!.editText!!,
            getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
            null)
    }

    /**
     * Shows the loading layer and then hands the email, the new password and the code to
     * AccountComponent in one asynchronous call.
     */
    private fun resetPassword(newPassword: String?) {
        // 2: show loading
        emptyLayout?.setShowType(2)
        AccountComponent.instance()
            .loginWithEmail(emailAddress, newPassword, verifyCode, object : SuccessListener {
                override fun onSuccess(message: ResultMessage) {
                    // Both callbacks skip all UI work when the fragment has no activity or the
                    // activity is finishing. This avoids touching views or resources after the
                    // page is gone.
                    activity?.let {
                        if (!it.isFinishing) {
                            // 0: hide loading
                            emptyLayout?.setShowType(0)
                            ToastUtils.show(getString(R.string.zenritec_sdk_module_account_password_reset_success))
                            activity?.finish()
                        }
                    }
                }

                override fun onFail(message: FailMessage?) {
                    activity?.let {
                        if (!it.isFinishing) {
                            emptyLayout?.setShowType(0)
                            // A null failure message leaves the loading layer hidden but shows no
                            // toast.
                            message?.run {
                                // The mapped text for the code is preferred, and the server
                                // message is used when there is none. The code is then appended,
                                // so code 42 gives "<text>(42)".
                                val errorTip = ErrorMessageMapper.getMessage(code)
                                    ?: this.message
                                ToastUtils.show(errorTip + String.format("(%d)", code))
                            }
                        }
                    }
                }
            })
    }

    /**
     * 根据显示方式设置加载层的背景。
     */
    private fun setEmptyLayoutBg() {
        // Only a pad in Dialog mode and a phone in PortraitHalf mode get a custom background. All
        // other cases keep the layout's default.
        if (orientationType == OrientationType.Dialog) {
            if (DeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            }
        } else if (orientationType == OrientationType.PortraitHalf) {
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {//手机半屏
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }


    /**
     * 半屏顶部引导线设置为5%
     */
    private fun setHalfTopGuideLine(view: View) {
        // Depends on an attached activity, which holds here because it is called from
        // onCreateView.
        if (orientationType == OrientationType.PortraitHalf) {
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {//手机半屏
                val guidline: Guideline = view.findViewById(R.id.guide_line_horizontal)
                guidline.setGuidelinePercent(0.05f)
            }
        }
    }

    /**
     * codeType is set first and the caller's map is copied over it, so a "codeType" key in the map
     * would replace the 2.
     */
    private fun statistic(event: String, map: Map<Any?, Any?>? = null) {
        val params = mutableMapOf<Any?, Any?>()
        params["codeType"] = 2
        map?.run {
            params.putAll(map)
        }
        StatisticsManager.getInstance().trackEventWithParams(event, params)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so focus returns to the field and the duration timer restarts from
        // the latest resume, not from first display.
        passwordEdit?.requestEditFocus()
        statistic("1002143")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Fields are assigned directly here, so instances should come from this factory. The
         * orientation is read once, at creation time.
         */
        fun newInstance(
            email: String?,
            code: String
        ): EmailForgetSetNewPasswordFragment {
            val fragment = EmailForgetSetNewPasswordFragment()
            fragment.emailAddress = email
            fragment.verifyCode = code
            fragment.orientationType = AccountManager.instance.get().getOrientationType()

            return fragment
        }
    }
}
