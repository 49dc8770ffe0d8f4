/*
 * Gives the web view page its normal style. The title bar comes from the top title bar frame and
 * takes its settings from the page config. The close animation follows the config's
 * transitionAnimation, and page titles fill the title view unless the config already sets one.
 */
package com.zenritec.sdk.lib.webkit.ui.page

import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHBaseWebViewTitleBar
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHNormalWebViewTitleBar
import config.ConfigurationHandler

/**
 * @类描述: webview 页面
 */
open class IHBaseNormalWebViewActivity : IHBaseWebViewActivity() {
    /**
     * Holds the config's transitionAnimation, or 0 when there is none. Only 1 and 2 choose an exit
     * animation.
     */
    private var launchType: Int = 0

    override fun getTitleBarContainer(): FrameLayout {
        return findViewById<FrameLayout>(R.id.zenritec_top_title_bar)!!
    }

    override fun initTitleBar(): IHBaseWebViewTitleBar? {
        return IHNormalWebViewTitleBar(this).also { titleBar ->
            mWebViewConfigBean?.titleBarConfig?.also {
                titleBar.setConfig(it)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ConfigurationHandler.onConfigurationChanged(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read after super.onCreate and kept, so onFinish does not need to read the config again.
        launchType = mWebViewConfigBean?.transitionAnimation ?: 0
    }

    override fun onFinish() {
        // Any other value, including 0, leaves the default transition.
        if (launchType == ANIMATION_TYPE_DOWN_UP) {
            this.overridePendingTransition(0, R.anim.push_bottom_out)
        } else if (launchType == ANIMATION_TYPE_LEFT_RIGHT) {
            this.overridePendingTransition(0, R.anim.zenritec_sdk_anim_slide_right_out)
        }
    }

    override fun onReceivedTitle(str: String?) {
        super.onReceivedTitle(str)
        // Titles containing "http" are skipped, and that check also covers "https", so a title
        // that is a URL never replaces the text.
        if (!str.isNullOrEmpty() && str.contains("https").not() && str.contains(
                "http"
            ).not()) {
            ThreadManager.post {
                // A navBarTitle in the config takes priority, so the page title is used only when
                // that is empty or missing.
                if (mWebViewConfigBean?.titleBarConfig?.navBarTitle.isNullOrEmpty()) {
                    mBaseTitleBar?.titleView?.text = str
                }
            }
        }
    }

    companion object {
        const val ANIMATION_TYPE_DOWN_UP = 1 //上到下

        const val ANIMATION_TYPE_LEFT_RIGHT = 2 // 左到右
    }
}
