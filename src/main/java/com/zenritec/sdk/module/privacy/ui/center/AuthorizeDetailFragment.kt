/*
 * Shows the detail page for one AuthorizeItem, passed in the arguments under "PARAM_PERMISSION",
 * with a switch that shows whether every permission in its group is granted. Touches on the switch
 * are consumed, so it never flips by itself; the code sets its state. Below Android S, the
 * Bluetooth item drives the adapter directly. Every other case goes through requestPermission,
 * which either asks for missing permissions or opens app settings. mPermissionOpen is the shared
 * state: request callbacks update it, and onResume recomputes it after settings. onViewCreated
 * must set authorizeItem and permissionSwitch first, or the other methods do nothing.
 */
package com.zenritec.sdk.module.privacy.ui.center

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SwitchCompat
import authorize.AuthorizeItem
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.privacy.R
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequester
import app.permission3.PermissionUtil

class AuthorizeDetailFragment : IHSDKPrivacyCenterFragment(R.layout.fragment_authorize_detail) {

    /**
     * Set only when app settings actually opened; it blocks repeat openings until onResume clears
     * it.
     */
    private var isJumpToPermission = false
    /**
     * Stays null when arguments are missing, and then requestPermission and onResume return
     * without doing anything.
     */
    private var authorizeItem: AuthorizeItem? = null
    /**
     * Decides what a tap does: false asks for the permissions, and true sends the user to app
     * settings.
     */
    private var mPermissionOpen = false
    /**
     * Null until onViewCreated finds the item view, so every later update uses safe calls.
     */
    private var permissionSwitch: SwitchCompat? = null

    @SuppressLint("CheckResult", "ClickableViewAccessibility", "MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        val context = activity
        // Without arguments or an attached activity the page keeps its layout defaults and no
        // listeners are set.
        if (bundle != null && context != null) {
            authorizeItem =
                bundle.getSerializable("PARAM_PERMISSION") as AuthorizeItem?
            val authorizeItem = authorizeItem
            if (authorizeItem != null) {
                val privacyCenterItemView =
                    view.findViewById<PrivacyCenterItemView>(R.id.zenritec_sdk_privacy_center_auth_detail_item)!!
                privacyCenterItemView.setItemText(
                    getString(
                        R.string.authorize_detail_title,
                        getString(authorizeItem.subTitle)
                    )
                )
                val detailView =
                    view.findViewById<TextView>(R.id.zenritec_sdk_privacy_center_auth_detail_desc)!!
                detailView.text = getString(authorizeItem.detail)

                permissionSwitch =
                    privacyCenterItemView.operationView as SwitchCompat?

                // 蓝牙权限直接控制蓝牙开关
                if (authorizeItem == AuthorizeItem.BLUETOOTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    val bManager = context.getSystemService(
                        Context.BLUETOOTH_SERVICE
                    ) as BluetoothManager
                    val bAdapter = bManager.adapter
                    permissionSwitch?.isChecked = bAdapter != null && bAdapter.isEnabled
                    // Returning true consumes every event, so the checked state is only what this
                    // code sets; acting on ACTION_DOWN alone gives one toggle per press.
                    permissionSwitch?.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN && bAdapter != null) {
                            if (bAdapter.isEnabled) {
                                bAdapter.disable()
                                permissionSwitch?.isChecked = false
                            } else {
                                // The boolean returned by enable() becomes the checked state, so a
                                // refused enable leaves the switch off.
                                val enable = bAdapter.enable()
                                permissionSwitch?.isChecked = enable
                            }
                        }
                        true
                    }
                } else {
                    // Starts true and drops to false on any ungranted permission, so an empty
                    // group counts as open.
                    var permissionOpen = true
                    for (permission in authorizeItem.permissionGroup) {
                        if (!PermissionUtil.isPermissionGranted(context, permission)) {
                            permissionOpen = false
                        }
                    }
                    mPermissionOpen = permissionOpen
                    permissionSwitch?.isChecked = mPermissionOpen
                    // Same consume-all handling: a press never flips the switch, and
                    // requestPermission sets it from the result.
                    permissionSwitch?.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            requestPermission()
                        }
                        true
                    }
                }

                val context: Context? = this.context
                // Only when getSdkType returns "2" is the switch made focusable, given focus and
                // given a click listener, so a click that is not a touch also reaches
                // requestPermission.
                if (context != null && "2" == SdkEnvironment.getDefault().getSdkType(context)) {
                    // 让开关可获取焦点并响应点击
                    permissionSwitch?.isFocusable = true
                    permissionSwitch?.isFocusableInTouchMode = true

                    permissionSwitch?.requestFocus()
                    permissionSwitch?.setOnClickListener {
                        requestPermission()
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun requestPermission() {
        // 如果没有权限，申请权限，如果有权限，跳转到权限设置界面
        val authorizeItem = authorizeItem
        if (authorizeItem != null) {
            if (!mPermissionOpen) {
                // 蓝牙权限使用系统提示
                if (authorizeItem == AuthorizeItem.BLUETOOTH) {
                    requestPermissions(authorizeItem.permissionGroup, BLUE_TOOTH_PERMISSION_CODE)
                } else {
                    val permissionRequester = PermissionRequester(requireActivity())
                    // requestEachCombined emits one result for the whole group: granted only if
                    // all are granted, and a rationale flag if any denial can still be asked
                    // again; anything else opens app settings.
                    permissionRequester.requestEachCombined(*authorizeItem.permissionGroup)
                        .subscribe { permissionResult ->
                            if (permissionResult.granted) {
                                ToastUtils.show(
                                    getString(
                                        R.string.zenritec_sdk_privacy_center_auth_success,
                                        getString(authorizeItem.title)
                                    )
                                )
                                mPermissionOpen = true
                                permissionSwitch?.isChecked = true
                            } else if (permissionResult.shouldShowRequestPermissionRationale) {
                                ToastUtils.show(
                                    getString(
                                        R.string.zenritec_sdk_privacy_center_auth_canceled,
                                        getString(authorizeItem.title)
                                    )
                                )
                                permissionSwitch?.isChecked = false
                            } else {
                                jumpToPermission()
                            }
                        }
                }
            } else {
                jumpToPermission()
            }
        }
    }

    /**
     * 跳转到应用权限设置界面
     */
    private fun jumpToPermission() {
        // Stops a second settings launch while the first is still pending; onResume resets the
        // flag.
        if (isJumpToPermission) {
            return
        }
        val activity = requireActivity()
        // On failure the switch goes back to the last known state, since touches never changed it.
        isJumpToPermission = PermissionUtil.openAppSettings(activity)
        if (!isJumpToPermission) {
            ToastUtils.show(resources.getString(R.string.zenritec_sdk_privacy_center_activity_not_found))
            permissionSwitch?.isChecked = mPermissionOpen
        }
    }

    /**
     * 申请权限的反馈
     *
     * @param requestCode  请求码
     * @param permissions  权限组
     * @param grantResults 申请结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] decides the outcome; other entries in the array are not read.
        if (requestCode == BLUE_TOOTH_PERMISSION_CODE && authorizeItem != null && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(
                    getString(
                        R.string.zenritec_sdk_privacy_center_auth_success,
                        getString(authorizeItem!!.title)
                    )
                )
                mPermissionOpen = true
                permissionSwitch?.isChecked = mPermissionOpen
            } else {
                // When no rationale should be shown for BLUETOOTH_CONNECT, settings open directly,
                // without the isJumpToPermission guard.
                if (shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_CONNECT")) {
                    ToastUtils.show(
                        getString(
                            R.string.zenritec_sdk_privacy_center_auth_canceled,
                            getString(authorizeItem!!.title)
                        )
                    )
                    permissionSwitch?.isChecked = false
                } else {
                    val activity = activity
                    if (activity != null) {
                        PermissionUtil.openAppSettings(activity)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag here lets jumpToPermission open settings again after the user comes
        // back.
        isJumpToPermission = false

        // 再次检查权限，更新授权的状态
        val authorizeItem = authorizeItem
        // Runs for every item except Bluetooth below S. For example, if the user grants in
        // settings and returns, mPermissionOpen becomes true and the next tap opens settings
        // instead of asking again.
        if (authorizeItem != null && (authorizeItem != AuthorizeItem.BLUETOOTH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
            var permissionOpen = true
            for (permission in authorizeItem.permissionGroup) {
                if (!PermissionUtil.isPermissionGranted(activity, permission)) {
                    permissionOpen = false
                }
            }
            mPermissionOpen = permissionOpen
            permissionSwitch?.isChecked = permissionOpen
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to pick out the Bluetooth request.
         */
        private const val BLUE_TOOTH_PERMISSION_CODE = 1001
    }
}
