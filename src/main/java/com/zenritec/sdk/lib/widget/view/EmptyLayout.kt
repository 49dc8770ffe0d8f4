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
        private set

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setShowType(0)
    }

    fun setShowType(type: Int) {
        showType = type
        visibility = if (type == 0) GONE else VISIBLE
        isClickable = type != 0
    }

    fun setContainerBackground(@DrawableRes resId: Int) {
        setBackgroundResource(resId)
    }
}
