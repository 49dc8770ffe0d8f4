/*
 * Second step of the email password change: the user enters a new password, which is sent together
 * with the old one from newInstance to AccountComponent.changeEmail. The layout and background are
 * chosen from the orientation type and whether the device is a pad. The confirm button starts
 * disabled and is handed to the text-change listener, and an eye icon toggles masking. On success
 * the result goes to the account manager's callback, the account provider is refreshed and the
 * activity finishes. On failure a mapped message is shown. Page views and the time spent on the
 * page are reported to StatisticsManager.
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

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.ActivityUtils
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R

import app.account.callback.SuccessListener
import account.AccountComponent
import login.AccountManager
import accountstore.AccountProvider
import callback2.LoadingListener
import app.login.OrientationType
import statistics.StatisticsManager
import errors.ErrorMessageMapper
import display.DensityUtils
import ui.EditTextHelper
import style.LayoutStyler

class EmailNewPasswordFragment : Fragment() {
    private var emptyLayout: EmptyLayout? = null
    private var passwordEditText: IHFormEditText? = null
    /**
     * Time in milliseconds when the page last became visible; the back button reports the seconds
     * elapsed since then.
     */
    private var pageInterTime: Long = 0
    /**
     * Set only by newInstance and passed unchanged to changeEmail as the current password.
     */
    var mOldPassword: String? = null
    /**
     * Defaults to Landscape; newInstance overwrites it with the value from AccountManager.
     */
    var orientationType: OrientationType = OrientationType.Landscape
    var showLoadingListener: LoadingListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View
        // Layout choice: Dialog on a pad uses the dialog layout, PortraitHalf on a phone uses the
        // half layout, and every other case uses the standard layout. For example, PortraitHalf on
        // a pad falls through to the standard one.
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(context!!.applicationContext)) {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_change_pw_new_dialog_fragment,
                container,
                false
            )
            initView(view)
            return view
        }
        view = if (orientationType == OrientationType.PortraitHalf) {
            val pad = DeviceUtils.isPad(context!!.applicationContext)
            if (!pad) {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_change_pw_new_half_fragment,
                    container,
                    false
                )
            } else {
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_change_pw_new_fragment,
                    container,
                    false
                )
            }
        } else {
            inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_change_pw_new_fragment,
                container,
                false
            )
        }
        initView(view)
        return view
    }

    private fun initView(view: View) {
        val backView = view.findViewById<ImageView>(R.id.email_login_back)
        LayoutStyler.styleBackButton(backView)
        val titleView = view.findViewById<TextView>(R.id.email_change_pw_new_title)
        LayoutStyler.styleTitle(titleView)
        passwordEditText = view.findViewById(R.id.email_change_pw_new_text)
        // Japanese and Korean get a smaller input text size of 13f.
        if (AppConfig.language == IHLanguageType.JA || AppConfig.language == IHLanguageType.KO) {
            passwordEditText?.inputTextSize = 13f
        }
        LayoutStyler.styleEditText(passwordEditText!!)
        val btnView = view.findViewById<ImageView>(R.id.email_change_pw_new_btn)
        context?.let {
            LayoutStyler.styleConfirmButton(btnView, it)
        }
        // The button starts neither clickable nor enabled, and the text-change listener below is
        // given this button.
        btnView.isClickable = false
        btnView.isEnabled = false
        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        backView.setOnClickListener {
            val map = LinkedHashMap<String, Any?>()
            // Integer division truncates to whole seconds, so 2,999 ms is reported as 2.
            map["duration"] =
                ((System.currentTimeMillis() - pageInterTime) / 1000)
            StatisticsManager.getHolder().trackEventWithParams("1002171", map)
            // Delegates to the activity, so inside the change-password activity this returns to
            // the old-password step instead of finishing.
            activity?.onBackPressed()
        }
        passwordEditText?.setTextChangeListener(PasswordTextChangeListener(btnView))
        addEditTextEyes(passwordEditText!!)
        EditTextHelper.applyHint(
            context!!, passwordEditText!!.editText!!,
            getString(R.string.zenritec_sdk_module_account_email_set_pw_hint),
            null
        )
        btnView.setOnClickListener {
            // Taps that ClickUtils treats as too fast are dropped, so a double tap does not send
            // two change requests.
            if (ClickUtils.isFastClick()) return@setOnClickListener
            changePassword(passwordEditText!!.text)
        }
    }

    private fun addEditTextEyes(emailEditText: IHFormEditText) {
        val eyeImageView = ImageView(context)
        val imageWidth = DensityUtils.dp2px(context!!, 26)
        val imageHeight = DensityUtils.dp2px(context!!, 26)
        val params = FrameLayout.LayoutParams(imageWidth, imageHeight)
        params.gravity = Gravity.CENTER
        params.leftMargin = DensityUtils.dp2px(context!!, 5)
        eyeImageView.layoutParams = params
        eyeImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val eyeContext = context
        // The default eye drawable is used only when the styler reports that it did not style the
        // icon; with a null context the icon keeps no image.
        if (eyeContext != null && !LayoutStyler.styleEyeIcon(eyeImageView, eyeContext)) {
            eyeImageView.setImageDrawable(
                resources.getDrawable(
                    R.drawable.zenritec_sdk_account_psw_eye_sel_bg,
                    null
                )
            )
        }
        // The field starts masked, with the icon selected. Selected means masked, and each click
        // flips both the masking and the selection.
        emailEditText.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
        eyeImageView.isSelected = true
        eyeImageView.setOnClickListener {
            if (eyeImageView.isSelected) {
                eyeImageView.isSelected = false
                emailEditText.editText?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                eyeImageView.isSelected = true
                emailEditText.editText?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor back to the end of the text after the transformation is swapped,
            // which is skipped for empty text.
            if (!TextUtils.isEmpty(emailEditText.text)) {
                emailEditText.editText?.setSelection(emailEditText.text.length)
            }
        }
        emailEditText.addEndView(eyeImageView)
    }

    private fun setEmptyLayoutBg() {
        // Only pad dialogs and phone half-screens get a special container background; other
        // combinations keep the layout's own.
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(context!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        } else if (orientationType == OrientationType.PortraitHalf && !DeviceUtils.isPad(activity!!.applicationContext)) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    private fun changePassword(password: String) {
        // The state set here is reset to 0 in both callbacks. The request is sent only while the
        // fragment is attached to an activity.
        emptyLayout?.setShowType(2)
        if (activity != null) {
            AccountComponent.get()
                .changeEmail(mOldPassword, password, object : SuccessListener {
                    override fun onSuccess(resultMessage: ResultMessage) {
                        // Both callbacks return early if the activity is already destroyed, so no
                        // views, toasts or navigation run after teardown.
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.setShowType(0)
                        // The result is forwarded only if a result callback is registered with the
                        // account manager.
                        val loginConfig = AccountManager.instance.get().getResultCallback()
                        loginConfig?.onResult(resultMessage)
                        AccountProvider.refresh()
                        ToastUtils.show(getString(R.string.zenritec_sdk_module_account_change_password_success))
                        statistic("1002169")
                        activity?.finish()
                    }

                    override fun onFail(failMessage: FailMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) return
                        emptyLayout?.setShowType(0)
                        // Code 209 shows the mapped message and goes back to the old-password
                        // step. Any other code shows the mapper's text if it has one, and
                        // otherwise keeps the original message. Every failure is then tracked with
                        // its code and message.
                        if (failMessage.code == 209) {
                            ToastUtils.show(ErrorMessageMapper.getMessage(failMessage.code))
                            activity?.onBackPressed()
                        } else {
                            val errorMessage = ErrorMessageMapper.getMessage(failMessage.code)
                            if (errorMessage != null) {
                                failMessage.setMessage(errorMessage)
                            }
                            ToastUtils.showFailMessage(failMessage)
                        }
                        val map = LinkedHashMap<String, Any?>()
                        map["code"] = failMessage.code
                        map["message"] = failMessage.message
                        StatisticsManager.getHolder().trackEventWithParams("1002170", map)
                    }
                })
        }
    }

    /**
     * Runs when the activity hides or reshows this fragment; together with onResume it restarts
     * the page timer and reports the page view each time the page becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002168")
            pageInterTime = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        statistic("1002168")
        pageInterTime = System.currentTimeMillis()
        // Puts focus on the password field whenever the page resumes.
        passwordEditText?.requestInputFocus()
    }

    private fun statistic(pageType: String) {
        StatisticsManager.getHolder().setAccount(pageType)
    }

    companion object {
        /**
         * Reads the orientation from AccountManager once, at creation time, so later changes to
         * that setting do not affect an existing fragment.
         */
        fun newInstance(
            oldPassword: String,
            showLoadingListener: LoadingListener
        ): EmailNewPasswordFragment {
            val fragment = EmailNewPasswordFragment()
            fragment.mOldPassword = oldPassword
            fragment.orientationType = AccountManager.instance.get().getOrientationType()
            fragment.showLoadingListener = showLoadingListener
            return fragment
        }
    }

}
