/*
 * Shows a scannable QR code and reacts to how the scan turns out. When the view is created, the
 * layout is picked from the orientation that create() stored and from whether the device is a
 * tablet. The views are then looked up, click handlers are attached and qrBind() starts the first
 * request. qrBind() passes the stored mobile number and SMS code to AccountComponent along with
 * two callbacks: one draws the QR image or a load failure, the other finishes the host activity on
 * success or shows the expired overlay or a toast on failure. Both overlays call qrBind() again,
 * and onResume records the time that the close button reports.
 */
package com.zenritec.sdk.module.account.third.bind

import account.AccountComponent
import login.AccountManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.account.callback.SuccessListener
import app.login.OrientationType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ActivityUtils
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.module.account.R
import qrcode.QrCodeCallback as QrCallback
import statistics.StatisticsManager
import style.LayoutStyler

/**
 * @Description: 微信二维码绑定页面
 */
class IHBindUIWXQRFragment : Fragment() {
    /**
     * Overlay shown when fetching the QR image fails; tapping it requests a new code.
     */
    private var mQRErrorView: View? = null
    /**
     * Overlay shown when the result listener reports code 200104; tapping it also requests a new
     * code.
     */
    private var mExpiredView: View? = null
    private var mWXQrImageView: ImageView? = null
    private var mCloseImageView: ImageView? = null
    private var emptyLayout: EmptyLayout? = null
    /**
     * Set in onResume; the close button reports whole seconds since then, e.g. closing 4500 ms
     * later sends 4.
     */
    private var pageInterTime = 0L
    // 横屏 or 竖屏
    private var orientationType: OrientationType = OrientationType.Landscape

    /**
     * Filled by create(), which maps null to an empty string; a fragment built any other way keeps
     * these empty values and the Landscape default.
     */
    private var mobileNum: String = ""
    private var smsCode: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container)
    }

    /**
     * Dialog on a tablet gets the dialog layout; PortraitHalf gets the half-screen layout on
     * phones only; every other case, including Dialog on a phone, gets the standard fragment
     * layout.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View
        if (orientationType == OrientationType.Dialog && DeviceUtils
                .isTablet(context!!.applicationContext)
        ) {
            // 平板才进入弹窗
            view = inflater.inflate(
                R.layout.zenritec_sdk_module_account_wxqr_bind_dialog_fragment,
                container,
                false
            )
        } else {
            view = if (orientationType == OrientationType.PortraitHalf) {
                if (DeviceUtils
                        .isTablet(context!!.applicationContext)
                ) {
                    // 平板取fragment布局文件
                    inflater.inflate(
                        R.layout.zenritec_sdk_module_account_wxqr_bind_fragment,
                        container,
                        false
                    )
                } else {
                    // 手机取半屏布局文件
                    inflater.inflate(
                        R.layout.zenritec_sdk_module_account_wxqr_bind_hlaf_fragment,
                        container,
                        false
                    )
                }
            } else {
                // 其他情况取fragment布局文件
                inflater.inflate(
                    R.layout.zenritec_sdk_module_account_wxqr_bind_fragment,
                    container,
                    false
                )
            }
        }
        // initView must run before initListener, because listeners attach through the fields it
        // fills and a null field silently skips its listener; initData comes last so the first
        // callbacks find the views.
        initView(view)
        initListener()
        initData()
        return view
    }

    private fun initData() {
        qrBind()
    }

    private fun initListener() {

        mCloseImageView?.setOnClickListener {
            val params: MutableMap<String, Any?> = LinkedHashMap()
            // Milliseconds since the last onResume, cut to whole seconds by Long division.
            params["duration"] = (System.currentTimeMillis() - pageInterTime) / 1000
            StatisticsManager.getInstance().trackEventWithParams(
                "1002164", params
            )
            val activity = activity
            activity?.onBackPressed()
        }

        mQRErrorView?.setOnClickListener {
            // Taps that ClickUtils.isFastClick reports as too quick are dropped, so a burst of
            // taps does not start several requests.
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002163")
            qrBind()
        }

        mExpiredView?.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            statistic("1002163")
            qrBind()
        }
    }

    private fun initView(view: View) {
        mQRErrorView = view.findViewById(R.id.load_qr_error_container)
        mExpiredView = view.findViewById(R.id.qr_expire_container)
        mWXQrImageView = view.findViewById(R.id.iv_wxqr)
        mCloseImageView = view.findViewById(R.id.btn_close)
        LayoutStyler.styleCloseButton(mCloseImageView!!)
        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        LayoutStyler.styleRefreshIcon(view.findViewById(R.id.refresh_expire_icon))
        LayoutStyler.styleRefreshIcon(view.findViewById(R.id.refresh_failed_icon))
        LayoutStyler.styleRetryTexts(
            view.findViewById(R.id.refresh_expire_retry_text),
            view.findViewById(R.id.refresh_failed_retry_text),
            view.findViewById(R.id.qr_expire_text)
        )
    }

    // 微信扫码绑定
    private fun qrBind() {
        // Nothing is requested while the fragment has no activity; each callback below checks
        // whether the activity was destroyed before touching views, since the callbacks may arrive
        // after the page has gone.
        activity?.apply {
            // 返回二维码图片
            AccountComponent.getInstance().loginWithOneKey(
                this,
                mobileNum,
                smsCode,
                object : QrCallback {
                    override fun onFail(failMessage: FailMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        val params: MutableMap<String, Any?> = LinkedHashMap()
                        //获取二维码失败统计
                        params["code"] = failMessage.code
                        params["message"] = failMessage.message
                        StatisticsManager.getInstance().trackEventWithParams(
                            "1002162", params
                        )
                        // Every callback sets showType to 0 before changing what is visible.
                        emptyLayout?.showType = 0
                        // On failure the QR is replaced by a failure image and only the error
                        // overlay is shown, so retrying goes through mQRErrorView.
                        mWXQrImageView?.setImageResource(R.mipmap.ih_sdk_account_qr_load_failed)
                        mQRErrorView?.visibility = View.VISIBLE
                        mExpiredView?.visibility = View.INVISIBLE
                    }

                    override fun onQrCode(sessionId: String?, qrCodeStream: ByteArray?) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.showType = 0
                        mQRErrorView?.visibility = View.INVISIBLE
                        mExpiredView?.visibility = View.INVISIBLE
                        //显示二维码
                        val bmp = qrCodeStream?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                        mWXQrImageView?.setImageBitmap(bmp)
                    }
                },
                // 绑定结果回调
                object : SuccessListener {
                    override fun onSuccess(accountInfo: ResultMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.showType = 0
                        // The result goes to the login config provider, if there is one, before
                        // the host activity is finished.
                        AccountManager.instance.loginConfigProvider()?.onResult(accountInfo)
                        statistic("1002156")
                        activity?.finish()
                    }

                    override fun onFail(failmsg: FailMessage) {
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return
                        }
                        emptyLayout?.showType = 0
                        // Only code 200104 switches to the expired overlay, whose tap fetches a
                        // new QR; any other code leaves the overlays as they are and shows a
                        // toast.
                        if (failmsg.code == 200104) {
                            //二维码过期 显示刷新图标和文本，隐藏错误文本和图标
                            mQRErrorView?.visibility = View.INVISIBLE
                            mExpiredView?.visibility = View.VISIBLE
                        } else {
                            ToastUtils.show(failmsg)
                        }
                    }
                })
        }
    }

    /**
     * Mirrors the layout choice in createView: Dialog on a tablet gets the pad dialog background,
     * PortraitHalf on a phone gets the half-screen background, and all other cases keep the
     * layout's own background.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == OrientationType.Dialog && DeviceUtils
                .isTablet(context!!.applicationContext)
        ) {
            //平板大尺寸弹窗背景
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            return
        }
        if (orientationType == OrientationType.PortraitHalf && !DeviceUtils
                .isTablet(activity!!.applicationContext)
        ) {
            //半屏背景
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    private fun statistic(eventId: String) {
        StatisticsManager.getInstance().setAccount(eventId)
    }

    override fun onResume() {
        super.onResume()
        // Counted on every resume, and the entry time is reset each time, so the close duration
        // covers only the latest visible stretch.
        statistic("1002161")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Sets the current orientation from AccountManager and the request inputs on the new
         * fragment, so both are in place before onCreateView reads them.
         */
        fun create(
            mobileNum: String?,
            smsCode: String?
        ): IHBindUIWXQRFragment {
            val fragment = IHBindUIWXQRFragment()
            fragment.orientationType = AccountManager.instance.currentOrientation()
            fragment.mobileNum = mobileNum ?: ""
            fragment.smsCode = smsCode ?: ""
            return fragment
        }
    }
}
