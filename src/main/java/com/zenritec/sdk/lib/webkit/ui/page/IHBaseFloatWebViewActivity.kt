/*
 * Gives the web view page a floating style. It hands the base activity the top title bar frame as
 * its title bar container, uses an IHFloatWebViewTitleBar, and fades out when the page finishes.
 */
package com.zenritec.sdk.lib.webkit.ui.page

import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHBaseWebViewTitleBar
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHFloatWebViewTitleBar

open class IHBaseFloatWebViewActivity : IHBaseWebViewActivity() {
    override fun getTitleBarContainer(): FrameLayout {

        val topTitleBar = findViewById<FrameLayout>(R.id.zenritec_up_title_bar)

        // Apply the floating margin to the container once the title bar is laid out
        topTitleBar?.post {
            val container = findViewById<ConstraintLayout>(R.id.container)!!
            val m = resources.getDimension(R.dimen.floating_webview_margin).toInt()
            // The top inset is twice the side and bottom margin. For example, a margin of 8 px
            // gives padding of 8, 16, 8, 8.
            container.setPadding(m, 2 * m, m, m)
        }

        // Throws if the layout has no view with this id.
        return topTitleBar!!
    }

    override fun initTitleBar(): IHBaseWebViewTitleBar? {

        return IHFloatWebViewTitleBar(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.setup(this)
        super.onCreate(savedInstanceState)
    }

    override fun onFinish() {
        // An enter animation of 0 means none; only the exit fades out.
        this.overridePendingTransition(0, R.anim.activity_alpha_out)
    }
}
