/*
 * Shows the phone-number step of the bind flow: a number field, a send button and an optional
 * close button. The layout follows the orientation captured in newInstance. The send button stays
 * disabled until the field holds at least 13 characters. A click sends the number through
 * AccountComponent.bindThirdParty, and on success that same number goes to the host's
 * MobileNumCallback. Each resume or unhide records a page-view statistic and restarts
 * pageInterTime, which the close button turns into a duration.
 */
package com.zenritec.sdk.module.account.third.bind

import account.AccountComponent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import verifycode.SmsCodeType as BindType
import callback.MobileNumCallback
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ActivityUtils
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import app.account.callback.SuccessListener
import login.AccountManager
import app.login.LoginMessages as ErrorMessage
import app.login.OrientationType
import statistics.StatisticsManager
import style.LayoutStyler

class IHBindMobileAccountFragment : Fragment() {

    /**
     * 手机号输入控件
     */
    private var mPhoneEditText: IHFormEditText? = null

    /**
     * 获取验证码按钮
     */
    private var mSendSMSBtn: ImageView? = null

    /**
     * 保存界面方向，不同方向界面有略微区别
     */
    private var orientationType = OrientationType.Landscape

    /**
     * 回调手机号
     */
    private var mobileNumCallback: MobileNumCallback? = null

    /**
     * Found last in initView; its showType is 2 while the bind request runs and goes back to 0
     * once either callback fires.
     */
    private var emptyLayout: EmptyLayout? = null

    /**
     * Millisecond time the page last became visible, set in onResume and when unhidden.
     */
    private var pageInterTime: Long = 0

    /**
     * 是否需要关闭按钮
     */
    private var isShowCloseIcon = false

    /**
     * 创建实例
     */
    companion object {
        /**
         * Fields are set directly on the new instance; orientationType is read from AccountManager
         * here, so createView and setEmptyLayoutBg use the orientation current at creation.
         */
        fun newInstance(isShowCloseIcon: Boolean,callback: MobileNumCallback): IHBindMobileAccountFragment {
            val fragment = IHBindMobileAccountFragment()
            fragment.orientationType = AccountManager.instance.getOrientationType()
            fragment.mobileNumCallback = callback
            fragment.isShowCloseIcon = isShowCloseIcon
            return fragment
        }
    }

    /**
     * Only Dialog orientation on a pad gets the dialog layout; every other case, Dialog on a phone
     * included, inflates the plain input layout before initView runs on it.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView: View
        if (orientationType == OrientationType.Dialog) {
            val appContext = requireContext().applicationContext
            if (DeviceUtils.isPad(appContext)) {
                rootView = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_bind_input_phone_dialog_fragment,
                    container,
                    false
                )
            } else {
                rootView = inflater.inflate(
                    R.layout.zenritec_sdk_module_account_bind_input_phone_fragment,
                    container,
                    false
                )
            }
        } else {
            rootView = inflater.inflate(
                R.layout.zenritec_sdk_module_account_bind_input_phone_fragment,
                container,
                false
            )
        }
        initView(rootView)
        return rootView
    }

    /**
     * The number is read once, falling back to an empty string if the field is missing, and that
     * same value is passed to the callback on success, so edits made while waiting do not change
     * what is reported.
     */
    private fun sendMobileSms() {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return
        }
        val mobile = mPhoneEditText?.text ?: ""
        emptyLayout?.showType = 2

        val mAccountComponent = AccountComponent.instance()
        mAccountComponent.bindThirdParty(BindType.BINDPHONENUM,mobile,object :SuccessListener{
            override fun onSuccess(message: ResultMessage?) {
                // Both callbacks recheck the activity because the reply can arrive after it is
                // destroyed.
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    emptyLayout?.showType = 0
                    mobileNumCallback?.onMobileNum(mobile)
                }
            }

            override fun onFail(failMessage: FailMessage) {
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    emptyLayout?.showType = 0
                    ToastUtils.showFailMessage(failMessage)
                }
            }

        })

    }


    /**
     * Pad dialogs get the pad dialog background and half-screen portrait on a phone gets the half
     * background; other cases keep the layout's own. Must run after emptyLayout is found, or both
     * calls do nothing.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == OrientationType.Dialog) {
            val appContext = requireContext().applicationContext
            if (DeviceUtils.isPad(appContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
                return
            }
        }else if ((orientationType == OrientationType.PortraitHalf)) {
            val appContext = requireActivity().applicationContext
            if (!DeviceUtils.isPad(appContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
                return
            }
        }

    }

    private fun statistic(name: String) {
        StatisticsManager.getInstance().setAccount(name)
    }

    /**
     * The text listener is registered before mSendSMSBtn is looked up, which is why it null-checks
     * the button, and emptyLayout is found last, just before setEmptyLayoutBg needs it.
     */
    fun initView(rootView: View) {
        //设置标题字段
        val titleText = rootView.findViewById<TextView>(R.id.tv_title)
        LayoutStyler.styleTitle(titleText)

        //关闭按钮
        val closeButton = rootView.findViewById<ImageView>(R.id.mobile_bind_close)
        closeButton.visibility = View.GONE

        if (isShowCloseIcon){
            closeButton.visibility = View.VISIBLE
            context?.let { LayoutStyler.styleCloseButton(closeButton, it) }
        }else{
            closeButton.visibility = View.GONE
        }

        //手机号输入框
        mPhoneEditText = rootView.findViewById(R.id.et_phone)
        LayoutStyler.styleEditText(mPhoneEditText!!)
        // Clickable and enabled come from the same test: 12 characters leaves the button disabled,
        // 13 enables it.
        mPhoneEditText?.setTextChangeListener(object : IHFormEditText.TextChangeListener {
            override fun onTextChanged(text: String) {
                if (mSendSMSBtn != null) {
                    mSendSMSBtn?.isClickable = !TextUtils.isEmpty(text) && (text?.length?:0) >= 13
                }
                if (mSendSMSBtn != null) {
                    mSendSMSBtn?.isEnabled = !TextUtils.isEmpty(text) && (text?.length?:0) >= 13
                }
            }
        })
        //发送验证码按钮
        mSendSMSBtn = rootView.findViewById(R.id.btn_send_sms)
        context?.let { context ->
            LayoutStyler.styleSendButton(
                mSendSMSBtn!!,
                context
            )
        }
        mSendSMSBtn?.isClickable = false
        mSendSMSBtn?.isEnabled = false
        mSendSMSBtn?.setOnClickListener {
            // A click ClickUtils.isFastClick() flags is dropped before the statistic and the
            // request.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            //统计发短信的动作
            statistic("1002153")

            // 发送短信验证码
            sendMobileSms()
        }

        //关闭按钮
        closeButton.setOnClickListener {
            //统计
            val eventMap = mutableMapOf<String, Any>()
            // Integer division of milliseconds: entering at 10,000 ms and closing at 25,500 ms
            // records 15.
            eventMap["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance().trackEventWithParams("1002154",eventMap)

            //回调关闭
            AccountManager.instance.getLoginListener()?.onResult(
                ResultMessage(
                    100004,
                    ErrorMessage.getMessage(100004)
                )
            )
            activity?.finish()
        }

        emptyLayout = rootView.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    /**
     * Hide and show transactions from the host do not call onResume, so becoming visible again is
     * counted here with the same event id and timer reset.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            statistic("1002152")
            pageInterTime = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        statistic("1002152")
        pageInterTime = System.currentTimeMillis()
    }
}
