/*
 * Shows a QR-code login page in a fragment. On creation it picks one of three layouts from the
 * orientation mode and whether the device is a pad, binds the views, wires click handlers and at
 * once requests a QR code through AccountComponent. The request callbacks drive the shared view
 * state: the QR image, an error overlay and an expired overlay, each tap on an overlay repeating
 * the request. A successful login passes the result to the login config provider and finishes the
 * activity, while failure codes pick between a new-account dialog, finishing, an overlay with a
 * toast, or the error handler.
 */
package com.zenritec.sdk.module.account.third.wxqr

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ActivityUtils
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.module.account.R
import statistics.StatisticsManager
import common.AccountErrorHandler as ErrorHandler
import style.LayoutStyler
import qrcode.QrCodeCallback as QRCallback
import app.account.callback.SuccessListener
import login.AccountManager
import account.AccountComponent
import app.login.OrientationType

class IHAccountUIWXQRFragment : Fragment() {

    private var mWXQrImageView: ImageView? = null

    // close
    private var mCloseImageView: ImageView? = null

    // load qr error
    private var mQRErrorView: View? = null

    // 二维码过期
    private var mExpiredView: View? = null

    private var emptyLayout: EmptyLayout? = null

    /**
     * Set in onResume and subtracted by the close handler, so the reported duration counts from
     * the most recent resume, not from creation.
     */
    private var pageInterTime: Long = 0L

    /**
     * True for every request until the new-account dialog's positive button sets it to false; it
     * then stays false for all later retries from either overlay.
     */
    private var loginOnly = true

    /**
     * Read when the fragment is constructed; newInstance reads the same value again and overwrites
     * it.
     */
    private var orientationType = AccountManager.instance.getOrientationType()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        createView(inflater, container)

    /**
     * initView must run before initListener and initData, because the listeners attach to the
     * views it finds and the QR callbacks write to them.
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var root: View
        // A pad in Dialog mode gets its own layout and returns early; the steps after inflation
        // match the branch below.
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(context!!.applicationContext)) {
            //如果是横屏dialog模式并且是pad
            root = inflater!!.inflate(
                R.layout.zenritec_sdk_module_account_wxqr_login_dialog_fragment,
                container, false
            )
            this.initView(root!!)
            this.initListener()
            this.initData()
            return root
        }
        // The half layout is used only for a non-pad in PortraitHalf; every other case, including
        // Dialog mode on a phone, gets the full layout.
        if (orientationType == OrientationType.PortraitHalf &&
            !DeviceUtils.isPad(context!!.applicationContext)
        ) {
            //竖屏半屏并且不是pad
            root = inflater!!.inflate(
                R.layout.zenritec_sdk_module_account_wxqr_login_hlaf_fragment,
                container, false
            )
        } else {
            root = inflater!!.inflate(
                R.layout.zenritec_sdk_module_account_wxqr_login_fragment,
                container, false
            )
        }
        this.initView(root!!)
        this.initListener()
        this.initData()
        return root
    }

    private fun initData() {
        qrLogin()
    }

    private fun initListener() {
        mCloseImageView?.setOnClickListener {
            //自定义打点
            val params: MutableMap<String, Any> = mutableMapOf()
            val time = System.currentTimeMillis() - pageInterTime
            // Integer division truncates, so a close 1,999 ms after resume reports 1 and one after
            // 90,500 ms reports 90.
            params["duration"] = time / 1000
            StatisticsManager.getTracker()
                .trackEventWithParams("1002120", params)
            activity?.finish()

        }
        mQRErrorView?.setOnClickListener {
            // Quick repeated taps are dropped so a burst of clicks does not start several QR
            // requests.
            if (ClickUtils.isFastClick()) return@setOnClickListener
            statistic("1002119")
            qrLogin()
        }
        mExpiredView?.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            statistic("1002119")
            qrLogin()
        }
    }

    /**
     * The non-null assertion on the close view means each of the three layouts must contain
     * btn_close, or inflation ends in an exception here.
     */
    private fun initView(root: View) {
        mQRErrorView = root!!.findViewById(R.id.load_qr_error_container)
        mExpiredView = root!!.findViewById(R.id.qr_expire_container)
        mWXQrImageView = root!!.findViewById(R.id.iv_wxqr)
        mCloseImageView = root!!.findViewById(R.id.btn_close)
        LayoutStyler.setCloseStyle(mCloseImageView!!)
        emptyLayout = root!!.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
        LayoutStyler.setRefreshResID(root!!.findViewById(R.id.refresh_expire_icon))
        LayoutStyler.setRefreshResID(root!!.findViewById(R.id.refresh_failed_icon))
        LayoutStyler.setRetryTextColor(
            *arrayOf<TextView>(
                root!!.findViewById(R.id.refresh_expire_retry_text),
                root!!.findViewById(R.id.refresh_failed_retry_text),
                root!!.findViewById(R.id.qr_expire_text)
            )
        )
    }

    private fun qrLogin() {

        // A fragment not attached to an activity cannot start the request, so nothing happens and
        // no overlay changes.
        if (activity == null) {
            return
        }
        AccountComponent.instance.showLoginPage(
            activity!!,
            "3",
            loginOnly,
            object : QRCallback {
                override fun onFail(failMessage: FailMessage) {
                    // Each callback returns first when the host activity is destroyed, so no view
                    // is touched after teardown.
                    if (ActivityUtils.isActivityDestroyed(this@IHAccountUIWXQRFragment.activity)) {
                        return
                    }
                    val params: MutableMap<String, Any> = mutableMapOf()
                    params["code"] = failMessage.code
                    params["message"] = failMessage.message

                    StatisticsManager.getTracker()
                        .trackEventWithParams("1002118", params)
                    // Every callback that passes the activity check sets showType to 0 before
                    // changing the other views.
                    emptyLayout?.showType = 0
                    // The failure image plus the visible error overlay gives the user the retry
                    // target wired in initListener.
                    mWXQrImageView?.setImageResource(R.mipmap.ih_sdk_account_qr_load_failed)
                    mQRErrorView?.visibility = android.view.View.VISIBLE
                    mExpiredView?.visibility = android.view.View.INVISIBLE
                }

                override fun onQrCode(qrUrl: String?, qrBytes: ByteArray?) {
                    if (ActivityUtils.isActivityDestroyed(this@IHAccountUIWXQRFragment.activity)) {
                        return
                    }
                    emptyLayout?.showType = 0
                    // Both overlays are hidden so the new code is not covered by a failure or
                    // expiry prompt.
                    mQRErrorView?.visibility = android.view.View.INVISIBLE
                    mExpiredView?.visibility = android.view.View.INVISIBLE
                    // A null array is not decoded. It and bytes that do not decode give a null
                    // bitmap, which leaves the image view empty.
                    val bitmap = qrBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    mWXQrImageView?.setImageBitmap(bitmap)
                }
            },
            object : SuccessListener {
                override fun onSuccess(result: ResultMessage) {

                    if (ActivityUtils.isActivityDestroyed(this@IHAccountUIWXQRFragment.activity)) {
                        return
                    }
                    emptyLayout?.showType = 0
                    // The provider may be absent, in which case the result is dropped but the
                    // activity still finishes.
                    AccountManager.instance.getLoginConfigProvider()
                        ?.handleResult(result)
                    activity?.finish()

                }

                override fun onFail(failMsg: FailMessage) {
                    if (ActivityUtils.isActivityDestroyed(this@IHAccountUIWXQRFragment.activity)) {
                        return
                    }
                    emptyLayout?.showType = 0
                    // Code 219 opens the new-account dialog; 200100 and 200101 finish the
                    // activity; 200104 and 200112 show the expired overlay with a fixed toast; 243
                    // goes to ErrorHandler with overlays left as they are; any other code, say
                    // 500, shows the expired overlay and a toast built from the message.
                    when (failMsg.code) {
                        219 -> {
                            showNewAccountDialog()
                        }
                        200100,
                        200101,
                        -> {

                            activity?.finish()
                        }
                        200104, 200112 -> {
                            mQRErrorView?.visibility = android.view.View.INVISIBLE
                            mExpiredView?.visibility = android.view.View.VISIBLE
                            ToastUtils.show(
                                resources.getString(R.string.zenritec_sdk_module_account_ui_bind_mobile_cancel)
                            )
                        }
                        243 -> {
                            ErrorHandler.handle(failMsg)
                        }
                        else -> {
                            mQRErrorView?.visibility = android.view.View.INVISIBLE
                            mExpiredView?.visibility = android.view.View.VISIBLE
                            ToastUtils.showFailMessage(failMsg)
                        }
                    }
                }
            }
        )
    }

    private fun setEmptyLayoutBg() {

        // The two conditions cannot both hold, so at most one background is set; all other modes
        // keep the layout's own background.
        if (orientationType == OrientationType.Dialog && DeviceUtils.isPad(context!!.applicationContext)
        ) {
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
        }
        if (orientationType == OrientationType.PortraitHalf &&
            !DeviceUtils.isPad(activity!!.applicationContext)
        ) {
            //半屏模式
            emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
        }
    }

    private fun showNewAccountDialog() {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return
        }
        // Not cancelable, so the dialog closes only through one of its two buttons.
        val dialog = BaseDialog.Builder(activity!!)
            .setTitle(R.string.zenritec_sdk_module_account_login_create_account_default_title)
            .setPositiveButton(R.string.zenritec_sdk_module_account_dialog_conform) { dialog1, which ->
                loginOnly = false
                qrLogin()
                statistic("1002150")

            }.setNegativeButton(R.string.zenritec_sdk_module_account_dialog_login_already_account) { dialog, which ->
                statistic("1002151")
            }
            .setCancelable(false)
        LayoutStyler.setBaseDialogStyle(dialog)
        dialog.show()
        statistic("1002149")
    }

    /**
     * Forwards the id to the tracker's setAccount rather than to trackEventWithParams.
     */
    private fun statistic(id: String) {
        StatisticsManager.getTracker().setAccount(id)
    }

    override fun onResume() {
        super.onResume()
        // Recorded on each resume, so returning from another screen counts as a new page entry.
        StatisticsManager.getTracker().setAccount("1002117")
        pageInterTime = System.currentTimeMillis()
    }

    companion object {
        fun newInstance(): IHAccountUIWXQRFragment {
            val fragment = IHAccountUIWXQRFragment()
            // orientationType is also read from AccountManager when an instance is made any other
            // way.
            fragment.orientationType = AccountManager.instance.getOrientationType()
            return fragment
        }
    }
}
