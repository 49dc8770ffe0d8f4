package com.zenritec.sdk.lib.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes

/**
 * A layer over a page that shows the page's state: show type 0 hides it, 2 shows a spinner that
 * covers the page while a request runs.
 */
class EmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)

    var showType: Int = 0
        @JvmName("applyShowType")
        set(type) {
            field = type
            visibility = if (type == 0) GONE else VISIBLE
            isClickable = type != 0
        }

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setShowType(0)
    }

    /** The same as setting showType, for callers that call it as a method. */
    fun setShowType(type: Int) {
        showType = type
    }

    fun setContainerBackground(@DrawableRes resId: Int) {
        setBackgroundResource(resId)
    }
}
