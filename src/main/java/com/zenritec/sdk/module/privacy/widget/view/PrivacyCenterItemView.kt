/*
 * Lays out one centre row horizontally, with both children centred vertically. The text gets zero
 * width and weight 1, so it takes all the space left over. The switch keeps its own size at the
 * end. Callers cast operationView to SwitchCompat to drive it.
 */
package com.zenritec.sdk.module.privacy.widget.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * One row of the privacy centre: its text and, at the end, the switch that operates it
 * ([operationView]).
 */
class PrivacyCenterItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val itemText = TextView(context)

    val operationView: View? = SwitchCompat(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 16 dp in pixels, used for all four sides, the same padding as the centre's plain rows.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        addView(itemText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(operationView)
    }

    fun setItemText(text: CharSequence?) {
        itemText.text = text
    }
}
