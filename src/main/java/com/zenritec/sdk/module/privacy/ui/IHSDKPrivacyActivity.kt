package com.zenritec.sdk.module.privacy.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenritec.sdk.module.privacy.R

/**
 * Base of the privacy pages: a title bar with a back button above the page's own layout
 * ([getContentViewLayoutId], none when 0).
 */
abstract class IHSDKPrivacyActivity : AppCompatActivity() {

    open fun getContentViewLayoutId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zenritec_sdk_privacy_activity_base)
        val layoutId = getContentViewLayoutId()
        if (layoutId != 0) {
            layoutInflater.inflate(layoutId, findViewById<ViewGroup>(R.id.privacy_content), true)
        }
        findViewById<View>(R.id.privacy_back)!!.setOnClickListener { finish() }
    }

    fun setTitleText(title: String?) {
        findViewById<TextView>(R.id.privacy_title)!!.text = title
    }
}
