/*
 * Full-screen permission prompt that reads its image, text and listener from companion fields,
 * which must be set before the activity starts; the two buttons close it and report 1 or 0 to the
 * listener.
 */
package com.zenritec.library.push.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zenritec.library.push.R
import com.zenritec.sdk.lib.widget.IHSDKActivity
import settings.NotificationSettings
import listener.PushPermissionListener

/**
 * 推送引导授权弹框
 *
 */
open class IHPushPermissionDialog : IHSDKActivity() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_lib_push_permission_dialog
    }

    /**
     * Static state shared by every launch: values persist until overwritten, so each launch shows
     * whatever was last assigned.
     */
    companion object {
        var titleImageRes: Int? = null
        var content = ""
        var callback: PushPermissionListener? = null
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.visibility = View.GONE
        val ivImg = findViewById<ImageView>(R.id.iv_img)
        // With no image resource set, the image the layout already defines stays in place.
        titleImageRes?.let {
            ivImg.setImageResource(it)
        }
        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent.text = content
        val btnOk = findViewById<Button>(R.id.btn_ok)
        // onShown fires on every onCreate, including recreation, before any button is clicked.
        callback?.onShown()
        btnOk.setOnClickListener { view ->
            finish()
            callback?.onResult(1)
            // Runs after finish and after the listener receives 1, so the listener sees the result
            // before this call is made.
            NotificationSettings.open(this)
        }
        val btnCancel = findViewById<TextView>(R.id.btn_cancel)
        btnCancel.setOnClickListener { view ->
            finish()
            callback?.onResult(0)
        }
    }
}
