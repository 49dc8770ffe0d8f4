/*
 * Shows the first step of changing an email account's password. The user types the old password,
 * and on confirm it is handed to the EmailAddressCallback given to newInstance, with an empty
 * string in the email slot. onCreateView picks a layout by orientation and device type, then
 * initView wires the back button, the password field with its show/hide eye icon, and the confirm
 * button. pageInterTime is reset each time the page resumes or is unhidden, and the back handler
 * tracks the seconds since then as a statistics event.
 */
package com.zenritec.sdk.module.account.email.changepassword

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
import androidx.fragment.app.Fragment
import callback.EmailAddressCallback
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import display.DensityUtils
import login.AccountManager
import app.login.OrientationType
import statistics.StatisticsManager
import ui.EditTextHelper
import style.LayoutStyler

class EmailOldPasswordFragment : Fragment() {

    /**
     * Receives the old password on confirm; while it is null, a confirm tap does nothing beyond
     * the statistics call.
     */
    var emailAddressCallback: EmailAddressCallback? = null
    /**
     * Set by newInstance from AccountManager and read only by createView to choose the layout.
     */
    var orientationType: OrientationType = OrientationType.Landscape // 横屏 半屏 竖屏
    //oldPassword
    private var oldPasswordEditText: IHFormEditText? = null
    //页面停留时间
    private var pageInterTime: Long = 0

    companion object {
        /**
         * Copies the callback and the current orientation from AccountManager onto a new fragment
         * before it is shown.
         */
        fun newInstance(emailAddressCallback: EmailAddressCallback): EmailOldPasswordFragment {
            val fragment = EmailOldPasswordFragment()
            fragment.emailAddressCallback = emailAddressCallback

            fragment.orientationType = AccountManager.instance.getOrientationType()

            return fragment
        }
    }

    /**
     * Adds a 26dp eye icon at the right of the field that toggles masking. The field starts masked
     * with the icon selected, so selected means the password is hidden.
     */
    private fun addEditTextEyes(text: IHFormEditText) {
        val eyesImageView = ImageView(context)

        val width = DensityUtils.dp2px(context!!, 26)
        val height = DensityUtils.dp2px(context!!, 26)
        val layoutParam = FrameLayout.LayoutParams(width, height)
        layoutParam.gravity = Gravity.CENTER
        layoutParam.leftMargin = DensityUtils.dp2px(context!!, 5)
        eyesImageView.layoutParams = layoutParam
        eyesImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // The eye drawable is set only when LayoutStyler.isCompact returns false; otherwise this
        // code gives the icon no image, but it still toggles on click.
        this.context?.run {
            if (!LayoutStyler.isCompact(eyesImageView, this)) {
                eyesImageView.setImageDrawable(
                    resources.getDrawable(
                        R.drawable.zenritec_sdk_account_psw_eye_sel_bg, null
                    )
                )
            }

        }

        text.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
        eyesImageView.isSelected = true
        eyesImageView.setOnClickListener {
            if (eyesImageView.isSelected) {
                eyesImageView.isSelected = false
                text.editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                eyesImageView.isSelected = true
                text.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation swap; this is
            // skipped when the text is empty.
            if (!TextUtils.isEmpty(text.text)) {
                text.editText?.setSelection(text.text.length)
            }
        }
        text.addRightView(eyesImageView)
    }

    /**
     * Dialog on a pad uses the dialog layout. PortraitHalf uses the standard layout on a pad and
     * the half layout otherwise. Every other case, including Dialog on a phone, uses the standard
     * layout. Each path calls initView once on the inflated root.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        if (orientationType == OrientationType.Dialog) {

            val context = context!!.applicationContext
            if (DeviceUtils.isPad(context)) {
                val rootView = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_change_pw_old_dialog_fragment,
                    container,
                    false
                )
                initView(rootView)
                return rootView
            }
        }
        val rootView: View?
        if (orientationType == OrientationType.PortraitHalf) {
            val context = context!!.applicationContext
            rootView = if (DeviceUtils.isPad(context)) {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_change_pw_old_fragment,
                    container,
                    false
                )
            } else {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_change_pw_old_half_fragment,
                    container,
                    false
                )
            }
        } else {
            rootView = inflater.inflate(R.layout.zenritec_sdk_module_account_email_change_pw_old_fragment, container, false)
        }
        initView(rootView)
        return rootView
    }

    private fun gotoSetNewPasswordPage(password: String) {
        // Passes an empty first argument where the email would go; the old password goes in the
        // second slot.
        emailAddressCallback?.onResult("", password)
    }

    /**
     * Needs an attached context. The !! on context and on the views found by id throws if the
     * chosen layout lacks any of them.
     */
    private fun initView(rootView: View) {
        val backView = rootView.findViewById<ImageView>(R.id.email_login_back)
        LayoutStyler.styleBackButton(backView)

        val changePasswordTitleTextView =
            rootView.findViewById<TextView>(R.id.email_change_pw_title)
        // 标题
        LayoutStyler.styleTitle(changePasswordTitleTextView)

        oldPasswordEditText = rootView.findViewById(R.id.email_change_pw_text)
        // Japanese and Korean use a smaller 13f input text size.
        if (AppConfig.language == IHLanguageType.JA || AppConfig.language == IHLanguageType.KO) {
            oldPasswordEditText?.inputTextSize = 13f
        }
        LayoutStyler.styleEditText(oldPasswordEditText!!)
        val changePasswordBtnView: ImageView = rootView.findViewById(R.id.email_change_pw_btn)
        context?.let { LayoutStyler.styleConfirmButton(changePasswordBtnView, it) }
        // Confirm starts disabled and unclickable; the PasswordChangeListener set below is given
        // this button.
        changePasswordBtnView.let {
            it.isClickable = false
            it.isEnabled = false
        }

        backView.setOnClickListener {
            val map = mutableMapOf<String, Any>()
            // Whole seconds since the page was last shown, by integer division: 4500 ms gives 4.
            val duration = (System.currentTimeMillis() - pageInterTime) / 1000
            map["duration"] = duration
            StatisticsManager.getHolder().trackEventWithParams("1002167", map)
            activity?.onBackPressed()
        }
        oldPasswordEditText?.setTextChangeListener(PasswordChangeListener(changePasswordBtnView))

        addEditTextEyes(oldPasswordEditText!!)
        EditTextHelper.setHint(context!!, oldPasswordEditText!!.editText!!, getString(R.string.zenritec_sdk_module_account_email_input_old_pw_title), null)
        changePasswordBtnView.setOnClickListener {
            // When ClickUtils.isFastClick is true, the tap returns before both the statistics call
            // and the callback.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002166")
            val oldPassword: String? = oldPasswordEditText?.text
            if (oldPassword != null) {
                gotoSetNewPasswordPage(oldPassword)
            }
        }
    }

    private fun statistic(eventName: String) {
        StatisticsManager.getHolder().setAccount(eventName)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    /**
     * Showing a hidden fragment through a transaction does not call onResume, so the visit event
     * and start time are also recorded here when the fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002165")
            pageInterTime = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        statistic("1002165")
        pageInterTime = System.currentTimeMillis()
    }

}
