package com.zenritec.sdk.lib.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.R

/**
 * Base of the SDK's screens: a title bar ([toolbar], showing the screen's title) above the
 * screen's own layout, [getContentViewLayoutId], with a loading indicator over it while
 * [setPageStatus] is not 0; back presses go to [onCustomBackPressed]. With [supportWindowSafeInset] the
 * content keeps clear of the system bars and display cutouts.
 */
abstract class IHSDKTaskActivity : FragmentActivity() {

    @get:JvmName("toolbarView")
    lateinit var toolbar: Toolbar
        private set

    private var loadingView: ProgressBar? = null

    abstract fun getContentViewLayoutId(): Int

    open fun supportWindowSafeInset(): Boolean = true

    fun getToolbar(): View = toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ih_sdk_task_activity)
        toolbar = findViewById(R.id.ih_sdk_toolbar)
        toolbar.title = title
        val content: ViewGroup = findViewById(R.id.ih_sdk_content)
        LayoutInflater.from(this).inflate(getContentViewLayoutId(), content, true)
        findViewById<ViewGroup>(R.id.ih_sdk_root).fitsSystemWindows = supportWindowSafeInset()
    }

    /** 0: the screen's content is shown; any other status shows the loading indicator. */
    fun setPageStatus(status: Int) {
        if (status != 0 && loadingView == null) {
            loadingView = ProgressBar(this).also {
                findViewById<ViewGroup>(R.id.ih_sdk_content).addView(it, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }
        loadingView?.visibility = if (status == 0) View.GONE else View.VISIBLE
    }

    open fun onCustomBackPressed() {
        finish()
    }

    override fun onBackPressed() {
        onCustomBackPressed()
    }
}
