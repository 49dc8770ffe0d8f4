package com.zenritec.sdk.lib.webkit.ui.titlebar

import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigBean

/**
 * Title bar settings a caller gives when it opens a web page: the title, a full-screen page
 * without a title bar, and the bar's background colour. [toBean] turns them into the parcelable
 * bean that the page activity reads.
 */
class IHWebViewTitleBarConfig private constructor(builder: Builder) {
    val title: String? = builder.title
    val fullScreen: Boolean = builder.fullScreen
    val navColor: String? = builder.navColor

    fun toBean(): IHWebViewConfigBean.TitleBarConfigBean {
        return IHWebViewConfigBean.TitleBarConfigBean(
            navBarTitle = title,
            navBarBgColor = navColor,
            isHideTitleBar = fullScreen
        )
    }

    class Builder {
        internal var title: String? = null
        internal var fullScreen: Boolean = false
        internal var navColor: String? = null

        fun setTitle(title: String?) = apply { this.title = title }
        fun setFullScreen(fullScreen: Boolean) = apply { this.fullScreen = fullScreen }
        fun setNavColor(navColor: String?) = apply { this.navColor = navColor }
        fun build(): IHWebViewTitleBarConfig = IHWebViewTitleBarConfig(this)
    }
}
