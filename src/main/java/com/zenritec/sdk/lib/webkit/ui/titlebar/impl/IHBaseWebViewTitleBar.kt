/*
 * Builds a title bar row in code and restyles it from a caller's settings. The constructor lays
 * out, left to right, an optional back button, a title that takes the remaining width and a close
 * button, each button a square as wide as the bar's default height. setConfig then overrides text,
 * colours, font size, alpha, height and visibility, changing only what the settings give. A click
 * calls onBack or onClose as they stand at click time, so a caller may replace them after
 * construction.
 */
package com.zenritec.sdk.lib.webkit.ui.titlebar.impl

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigBean

/**
 * Title bar of a web page, built in code: a back button ([onBack], by default the activity's back),
 * the title and a close button ([onClose], by default finishes the activity). [setConfig] applies
 * the caller's title bar settings.
 */
open class IHBaseWebViewTitleBar(protected val activity: Activity) {

    var onBack: () -> Unit = { activity.onBackPressed() }
    var onClose: () -> Unit = { activity.finish() }
    val view: LinearLayout = LinearLayout(activity)
    var backView: TextView? = null
    var titleView: TextView? = null
    var closeView: TextView? = null

    init {
        view.orientation = LinearLayout.HORIZONTAL
        view.gravity = Gravity.CENTER_VERTICAL
        view.setBackgroundColor(Color.WHITE)
        // dp rounds to the nearest pixel: at density 2.625, 44 dp is 115.5 + 0.5 = 116 px.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(DEFAULT_HEIGHT_DP))
        // hasBackButton runs from this constructor, before a subclass's own fields are set, so an
        // override must not read them.
        if (hasBackButton()) {
            backView = button("‹").apply { setOnClickListener { onBack() } }
            view.addView(backView, LinearLayout.LayoutParams(dp(DEFAULT_HEIGHT_DP), ViewGroup.LayoutParams.MATCH_PARENT))
        }
        titleView = TextView(activity).apply {
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        // Width 0 with weight 1 gives the title all the space left between the buttons.
        view.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        closeView = button("×").apply { setOnClickListener { onClose() } }
        view.addView(closeView, LinearLayout.LayoutParams(dp(DEFAULT_HEIGHT_DP), ViewGroup.LayoutParams.MATCH_PARENT))
    }

    protected open fun hasBackButton(): Boolean = true

    open fun setConfig(config: IHWebViewConfigBean.TitleBarConfigBean) {
        config.navBarTitle?.let { titleView?.text = it }
        // A null, empty or unparseable colour leaves the current colour as it is.
        parseColor(config.navBarBgColor)?.let { view.setBackgroundColor(it) }
        parseColor(config.navBarTitleColor)?.let { titleView?.setTextColor(it) }
        if (config.navBarTitleFont > 0) {
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.navBarTitleFont)
        }
        if (config.navBarAlpha > 0) {
            // navBarAlpha is a 0..1 fraction scaled to 0..255, so 0.5 gives 127. It comes after
            // the colour line, so it acts on the background just set; 0 or less keeps the current
            // alpha.
            view.background?.alpha = (config.navBarAlpha * 255).toInt()
        }
        if (config.navBarHeight > 0) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(config.navBarHeight))
        }
        // Without a back button, backView is null and this title is ignored.
        config.backButtonTitle?.let { backView?.text = it }
        config.closeButtonTitle?.let { closeView?.text = it }
        view.visibility = if (config.isHideTitleBar) View.GONE else View.VISIBLE
    }

    private fun button(text: String): TextView {
        return TextView(activity).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        }
    }

    protected fun dp(value: Int): Int {
        return (value * activity.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun parseColor(color: String?): Int? {
        if (color.isNullOrEmpty()) {
            return null
        }
        return try {
            // Adds a missing '#', so "ff8800" becomes "#ff8800". A string that Color.parseColor
            // rejects, such as "red" turned into "#red", gives null instead of throwing.
            Color.parseColor(if (color.startsWith("#")) color else "#$color")
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {
        const val DEFAULT_HEIGHT_DP = 44
    }
}
