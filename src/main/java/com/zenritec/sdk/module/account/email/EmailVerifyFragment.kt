/*
 * Shows a screen where the user types a numeric verification code for an email address, submits it
 * through AccountComponent and, on success, hands the address and the code to the
 * EmailAddressCallback. newInstance stores the address, the callback, the code type and the
 * current orientation type on the fragment. onCreateView then picks a layout, a background and a
 * guideline position according to the orientation and whether the device is a pad. The confirm
 * handler calls verifyCode, which puts the empty layout in show type 2 while the request runs and
 * back to 0 once a result arrives. Events are tracked on resume, on back, on success and on
 * failure, each tagged with the page's code type.
 */
package com.zenritec.sdk.module.account.email

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R

import account.AccountComponent
import callback.EmailAddressCallback
import errors.ErrorMessageMapper
import hint.HintAutoSizer
import kotlin.jvm.internal.Ref
import app.account.callback.SuccessListener
import app.login.OrientationType
import login.AccountManager
import statistics.StatisticsManager
import style.LayoutStyler

class EmailVerifyFragment : Fragment() {
    /**
     * This is only a default until newInstance replaces it with the orientation from
     * AccountManager; the value selects the layout, the background and the guideline position.
     */
    private var orientationType = OrientationType.Landscape

    /**
     * 邮箱地址
     */
    private var emailAddress: String? = null

    /**
     * 验证码校验通过后的回调
     */
    private var emailAddressCallback: EmailAddressCallback? = null

    /**
     * 验证码验证框
     */
    private var verifyEdit: IHFormEditText? = null
    /**
     * The empty layout is shared by setEmptyLayoutBg and verifyCode, which both change what it
     * shows.
     */
    private var emptyLayout: EmptyLayout? = null

    /**
     * This is the code type passed to newInstance, added as codeType to every event this fragment
     * sends.
     */
    private var pageCodeType: Int = 0
    /**
     * This holds the time of the latest onResume in milliseconds and is used to compute the stay
     * duration sent when the user goes back.
     */
    private var pageInterTime: Long = 0

    /**
     * Only the Dialog orientation on a pad gets the dialog layout; every other combination uses
     * the same verify layout, so Dialog on a phone and Landscape on a pad both get it.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val view: View
        if (orientationType == OrientationType.Dialog) {
            if (DeviceUtils.isPad(context!!.applicationContext)) {
                view = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_reset_verify_dialog_fragment,
                    container, false
                )
            } else {
                view = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_email_verify_fragment,
                    container, false
                )
            }
        } else {
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_email_verify_fragment,
                container, false
            )
        }
        initView(view)
        setHalfTopGuideLine(view)
        return view
    }

    private fun initView(view: View) {
        val back =
            view.findViewById<ImageView>(R.id.email_reset_verify_back)
        LayoutStyler.styleBackButton(back)
        val title: TextView =
            view.findViewById(R.id.email_reset_verify_title)
        LayoutStyler.styleTitle(title)
        val tips: TextView =
            view.findViewById(R.id.email_verify_tips)
        LayoutStyler.styleTips(tips)
        verifyEdit = view.findViewById<IHFormEditText>(R.id.email_reset_verify_text)
        LayoutStyler.styleInput(verifyEdit!!)
        val confirm = view.findViewById<ImageView>(R.id.email_reset_verify_btn)
        val context: Context? = context
        if (context != null) {
            LayoutStyler.styleConfirmButton(confirm, context)
        }
        // The confirm button starts unclickable and disabled, and the text change listener set
        // below is given the same button.
        confirm.setClickable(false)
        confirm.setEnabled(false)
        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        back.setOnClickListener {
            val otherMap: MutableMap<Any?, Any?> = LinkedHashMap()
            // The duration is whole seconds since the latest resume, truncated, so 7,500 ms gives
            // 7.
            val stayTime: Long = (System.currentTimeMillis() - pageInterTime) / 1000
            otherMap.put("duration", stayTime)
            statistic("1002142", otherMap)
            activity?.onBackPressed()
        }
        val emailVerifyTitleString: String =
            getResources().getString(R.string.zenritec_sdk_module_account_sent_phone)
        // The title format string is filled with the email address.
        title.setText(String.format(emailVerifyTitleString, emailAddress))
        //验证码输入框
        verifyEdit?.setTextChangeListener(VerifyCodeChangeListener(confirm))
        val editText: EditText? = verifyEdit?.editText
        if (editText != null) {
            //限制只能输入 数字
            editText.keyListener = DigitsKeyListener.getInstance("0123456789")
            //自动根据长度适应 hint内容过长情况
            val viewTreeObserver: ViewTreeObserver = editText.viewTreeObserver
            val delSize = getResources().getDimensionPixelOffset(R.dimen.sp_1)
            val textSize: Float = editText.getTextSize()
            // The size is held in a Ref so the layout listener can change it, and it keeps the
            // last fitted size between layout passes, so later passes start from that size instead
            // of the original one.
            val rawTextSize: Ref.FloatRef = Ref.FloatRef()
            rawTextSize.element = textSize
            viewTreeObserver.addOnGlobalLayoutListener(OnGlobalLayoutListener {
                // Layout callbacks can arrive after the fragment is detached, when getString would
                // fail, so they return early.
                if (!isAdded) {
                    return@OnGlobalLayoutListener
                }
                val paint: Paint = editText.paint
                paint.textSize = rawTextSize.element
                val hintText =
                    getString(R.string.zenritec_sdk_module_account_email_input_verify_code_hint)
                var hintLength = paint.measureText(hintText)
                editText.hint = hintText
                // The loop shrinks the measured size by one sp_1 step at a time until the hint
                // fits the field width; for example, a hint measuring 320 px at 48 px in a 300 px
                // field is retried at 45, then 42, and so on until its width is at most 300.
                while (hintLength > editText.getWidth()) {
                    rawTextSize.element = rawTextSize.element - delSize
                    paint.textSize = rawTextSize.element
                    hintLength = paint.measureText(hintText)
                }
                // The fitted size goes to HintAutoSizer as whole pixels, and then the field's text
                // size is reset, in pixels, to the size it had before the loop.
                HintAutoSizer.autoSize(
                    editText,
                    hintText,
                    rawTextSize.element.toInt()
                )
                editText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize
                )
            })
        }
        confirm.setOnClickListener(View.OnClickListener {
            // Taps that come within the ClickUtils window are ignored, so one code is not
            // submitted twice.
            if (ClickUtils.isFastClick()) {
                return@OnClickListener
            }
            verifyCode(verifyEdit!!.text)
        })
    }

    /**
     * 首次-加载空白页大背景
     */
    private fun setEmptyLayoutBg() {
        //弹窗且为平板 用平板弹窗背景
        if (orientationType == OrientationType.Dialog) {
            if (DeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                return
            }
        }
        //半屏 用风格切图
        if (orientationType == OrientationType.PortraitHalf) {
            // Pads in PortraitHalf, and every orientation other than the two checked here, keep
            // the layout's own background.
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    private fun setHalfTopGuideLine(view: View) {
        if (orientationType == OrientationType.PortraitHalf) {
            if (!DeviceUtils.isPad(activity!!.applicationContext)) {
                val guideline: Guideline = view.findViewById(R.id.guide_line_horizontal)
                // This puts the horizontal guideline at 5% of the parent's height, but only for
                // the half-screen orientation on phones.
                guideline.setGuidelinePercent(0.05f)
            }
        }
    }

    private fun statistic(eventId: String, map: Map<Any?, Any?>?) {
        val otherMap: MutableMap<Any?, Any?> = LinkedHashMap()
        // codeType is put first, so a caller map that contains a codeType key would replace it.
        otherMap.put("codeType", pageCodeType)
        if (map != null) {
            otherMap.putAll(map)
        }
        StatisticsManager.getInstance()
            .trackEventWithParams(eventId, otherMap)
    }

    /**
     * 校验验证码
     */
    private fun verifyCode(code: String) {
        // Show type 2 is set before the request and is reset to 0 in both result paths.
        emptyLayout?.setShowType(2)
        AccountComponent.getInstance().sendSmsCode(
            emailAddress,
            code,
            object : SuccessListener {
                override fun onSuccess(result: ResultMessage?) {
                    // Results that arrive after the host activity is gone or finishing are
                    // dropped, so no views or toasts are touched.
                    if (getActivity() == null || getActivity()?.isFinishing == true) return
                    statistic("1002140", null)
                    emptyLayout?.setShowType(0)
                    if (emailAddressCallback != null) {
                        // On success the callback receives the address and the exact code that was
                        // checked.
                        emailAddressCallback!!.onResult(emailAddress!!, code)
                    }
                }

                override fun onFail(errorMessage: FailMessage?) {
                    if (getActivity() == null || getActivity()?.isFinishing == true) return
                    emptyLayout?.setShowType(0)
                    // A null FailMessage only restores the layout, with no event and no toast.
                    if (errorMessage != null) {
                        val otherMap: MutableMap<Any?, Any?> = LinkedHashMap()
                        otherMap.put("code", errorMessage.code)
                        otherMap.put("message", errorMessage.message)
                        statistic(
                            "1002141",
                            otherMap
                        )
                        // The mapped text for the error code is preferred, falling back to the
                        // FailMessage's own message, and the code is then appended, so code 1001
                        // with the text Invalid becomes Invalid(1001).
                        var errorMsg: String? =
                            ErrorMessageMapper.getMessage(errorMessage.code)
                        if (errorMsg == null) {
                            errorMsg = errorMessage.message
                        }
                        errorMsg += String.format("(%d)", errorMessage.code)
                        ToastUtils.show(errorMsg)
                    }
                }
            })
    }

    companion object {
        fun newInstance(
            email: String?,
            emailAddressCallback: EmailAddressCallback,
            codeType: Int
        ): EmailVerifyFragment {
            val fragment = EmailVerifyFragment()
            fragment.emailAddressCallback = emailAddressCallback
            fragment.emailAddress = email
            // The orientation is read once here, when the fragment is built, not when it is shown.
            fragment.orientationType = AccountManager.instance.getOrientationType()
            fragment.pageCodeType = codeType
            return fragment
        }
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
        if (verifyEdit != null) {
            verifyEdit!!.onHostResume()
        }
        statistic("1002139", null)
        // The timer restarts on every resume, so the duration sent on back counts only from the
        // latest resume.
        pageInterTime = System.currentTimeMillis()
    }
}
