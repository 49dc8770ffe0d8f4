/*
 * Trampoline activity for notification clicks: it hands its intent to a UmengNotifyClick, whose
 * onMessage closes this activity, relaunches the host app with the message's scheme extra and
 * reports the click.
 */
package com.zenritec.library.push.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.umeng.message.UmengNotifyClick
import com.umeng.message.entity.UMessage
import app.analytics.UmengPushReporter

/**
 * 处理友盟推送通知点击并拉起应用
 */
class PushActivity : Activity() {
    private val mNotificationClick = object : UmengNotifyClick() {
        override fun onMessage(msg: UMessage) {
            val map = msg.extra
            // Null when the message has no extras or no "scheme" key; the null is still put on the
            // launch intent.
            val scheme = map?.get("scheme")
            finish()
            val packageName = DeviceUtils2.bundleId
            var packageIntent: Intent? = null
            // With no bundleId or no launcher entry for that package, nothing is started, but the
            // click is still reported.
            if (packageName != null) {
                packageIntent = packageManager.getLaunchIntentForPackage(packageName)
            }
            packageIntent?.let {
                it.putExtra("scheme", scheme)
                startActivity(it)
            }
            UmengPushReporter.INSTANCE.reportPushClick(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNotificationClick.onCreate(this, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mNotificationClick.onNewIntent(intent)
    }
}
