package exposure

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells which item views of a list are on screen, by the share of their area that is visible: by
 * default a view counts as exposed when at least 70 % of its area is visible.
 */
class ViewExposureHelper private constructor() {

    fun findExposedViews(recyclerView: RecyclerView): List<View> = getVisibleViews(recyclerView, EXPOSED_RATIO)

    /** The list's children whose visible share is at least [ratio]. */
    fun getVisibleViews(recyclerView: RecyclerView, ratio: Float): List<View> {
        val views = ArrayList<View>()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (isViewExposed(child, ratio)) {
                views.add(child)
            }
        }
        return views
    }

    fun isViewExposed(view: View, ratio: Float): Boolean {
        val area = view.width.toLong() * view.height
        if (!view.isShown || area <= 0L) {
            return false
        }
        val rect = Rect()
        if (!view.getLocalVisibleRect(rect)) {
            return false
        }
        return rect.width().toLong() * rect.height() >= area * ratio
    }

    companion object {
        private const val EXPOSED_RATIO = 0.7f

        @JvmField
        val instance = ViewExposureHelper()

        @JvmStatic
        fun getInstance(): ViewExposureHelper = instance
    }
}
