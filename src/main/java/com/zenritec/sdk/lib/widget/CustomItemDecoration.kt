/*
 * Draws a solid band below each list item except the last. getItemOffsets reserves that space
 * under the item, and onDraw fills it with the paint's colour.
 */
package com.zenritec.sdk.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list divider: a band of one colour, [height] px high, below every item but the last. */
class CustomItemDecoration(color: Int, private val height: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, positions 0–3 get a bottom offset of height and position 4 gets 0. A view
        // without an adapter position (NO_POSITION) gets none.
        outRect.set(0, 0, 0, if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            val top = child.bottom.toFloat()
            // The band spans the list's width inside its horizontal padding, from the child's
            // bottom edge down by height, which fills the gap reserved in getItemOffsets.
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, color: Int, height: Int): CustomItemDecoration = CustomItemDecoration(color, height)
    }
}
