/*
 * Builder collects the options in mutable fields with defaults, and build hands the builder to the
 * private constructor. The constructor copies each field into a read-only property once, so
 * changing the builder afterwards leaves an already built RouteParams as it was. Several setters
 * are aliases that write the same field, so whichever one is called last wins.
 */
package app.router.params

import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig

/**
 * How a web page is opened (page activity or overlay fragment): orientation (1 = portrait), the
 * display mode (1 = floating), transparency, the enter animation (1 from the bottom, 2 from the
 * right), the title bar, the overlay size and offset, and values handed through to the page.
 * Built with [Builder]; WebViewLauncher, WebViewFragmentManager and WebViewManager read it.
 */
class RouteParams private constructor(builder: Builder) {
    val name: String? = builder.name
    val orientation: Int = builder.orientation
    val titleBarConfig: IHWebViewTitleBarConfig? = builder.titleBarConfig
    val animType: Int = builder.animType
    val transparent: Boolean = builder.transparent
    val mode: Int = builder.mode
    /**
     * Derived from mode rather than set on its own: setMode(1) or mode(1) makes floating true, and
     * any other mode value leaves it false.
     */
    val floating: Boolean = builder.mode == 1
    val showProgress: Boolean = builder.showProgress
    val canGoBack: Boolean = builder.canGoBack
    val widthRatio: Int = builder.widthRatio
    val heightRatio: Int = builder.heightRatio
    val offsetX: Int = builder.offsetX
    val offsetY: Int = builder.offsetY
    val callbackValue: String? = builder.callbackValue
    val openExternal: Int = builder.openExternal
    val closeable: Boolean = builder.closeable
    val pageName: String? = builder.pageName
    val source: String? = builder.source
    val clickSource: String? = builder.clickSource
    val openMode: Int = builder.openMode
    val title: String? = builder.title
    val url: String? = builder.url
    val size: Int = builder.size
    val requestCode: Int = builder.requestCode

    /**
     * Its fields are internal so the private constructor can read them. Every setter returns the
     * builder itself, so calls chain, for example Builder().url(u).mode(1).flags(2).build().
     */
    class Builder {
        internal var name: String? = null
        /**
         * Only orientation (1), showProgress, canGoBack and closeable start true or nonzero; every
         * other option starts at null, false or 0.
         */
        internal var orientation: Int = 1
        internal var titleBarConfig: IHWebViewTitleBarConfig? = null
        internal var animType: Int = 0
        internal var transparent: Boolean = false
        internal var mode: Int = 0
        internal var showProgress: Boolean = true
        internal var canGoBack: Boolean = true
        internal var widthRatio: Int = 0
        internal var heightRatio: Int = 0
        internal var offsetX: Int = 0
        internal var offsetY: Int = 0
        internal var callbackValue: String? = null
        internal var openExternal: Int = 0
        internal var closeable: Boolean = true
        internal var pageName: String? = null
        internal var source: String? = null
        internal var clickSource: String? = null
        internal var openMode: Int = 0
        internal var title: String? = null
        internal var url: String? = null
        /**
         * size and requestCode have no long-named setter; they are set only through size() and
         * requestCode().
         */
        internal var size: Int = 0
        internal var requestCode: Int = 0

        fun setName(name: String?) = apply { this.name = name }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun setTitleBarConfig(config: IHWebViewTitleBarConfig?) = apply { this.titleBarConfig = config }

        /** The enter animation: 1 slides up from the bottom, 2 slides in from the right. */
        fun setType(type: Int) = apply { this.animType = type }
        /**
         * setFlag and flags both end in setType, so all three set the enter animation; flags(2)
         * and setType(2) give the same animType.
         */
        fun setFlag(flag: Int) = setType(flag)
        fun setTransparent(transparent: Boolean) = apply { this.transparent = transparent }
        fun setMode(mode: Int) = apply { this.mode = mode }
        fun setShowProgress(showProgress: Boolean) = apply { this.showProgress = showProgress }
        fun setCanGoBack(canGoBack: Boolean) = apply { this.canGoBack = canGoBack }
        fun setWidthRatio(widthRatio: Int) = apply { this.widthRatio = widthRatio }
        fun setHeightRatio(heightRatio: Int) = apply { this.heightRatio = heightRatio }
        fun setOffsetX(offsetX: Int) = apply { this.offsetX = offsetX }
        fun setOffsetY(offsetY: Int) = apply { this.offsetY = offsetY }
        fun setCallbackValue(callbackValue: String?) = apply { this.callbackValue = callbackValue }
        fun setOpenExternal(openExternal: Int) = apply { this.openExternal = openExternal }
        fun setCloseable(closeable: Boolean) = apply { this.closeable = closeable }
        fun setPageName(pageName: String?) = apply { this.pageName = pageName }
        fun setSource(source: String?) = apply { this.source = source }
        fun setClickSource(clickSource: String?) = apply { this.clickSource = clickSource }
        fun setOpenMode(openMode: Int) = apply { this.openMode = openMode }

        fun title(title: String?) = apply { this.title = title }
        fun url(url: String?) = apply { this.url = url }
        /**
         * The short-named mode and source call setMode and setSource, so each shares one field
         * with its long form.
         */
        fun mode(mode: Int) = setMode(mode)
        fun size(size: Int) = apply { this.size = size }
        fun flags(flags: Int) = setFlag(flags)
        fun source(source: String?) = setSource(source)
        fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }

        /**
         * Nothing is checked here: a url or title left unset stays null, and numbers are kept
         * exactly as given.
         */
        fun build(): RouteParams = RouteParams(this)
    }
}
