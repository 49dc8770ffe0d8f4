package com.zenritec.sdk.lib.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.R

/**
 * Base of the SDK's screens: a title bar ([toolbar], showing the screen's title) above the
 * screen's own layout, [getContentViewLayoutId]. With [supportWindowSafeInset] the content keeps
 * clear of the system bars and display cutouts.
 */
abstract class IHSDKTaskActivity : FragmentActivity() {

    lateinit var toolbar: Toolbar
        private set

    abstract fun getContentViewLayoutId(): Int

    open fun supportWindowSafeInset(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ih_sdk_task_activity)
        toolbar = findViewById(R.id.ih_sdk_toolbar)
        toolbar.title = title
        val content: ViewGroup = findViewById(R.id.ih_sdk_content)
        LayoutInflater.from(this).inflate(getContentViewLayoutId(), content, true)
        findViewById<ViewGroup>(R.id.ih_sdk_root).fitsSystemWindows = supportWindowSafeInset()
    }
}
