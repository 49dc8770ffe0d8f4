package exposure

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells which item views of a list are on screen: a view counts as exposed when at least 70 % of
 * its area is visible.
 */
class ViewExposureHelper private constructor() {

    fun findExposedViews(recyclerView: RecyclerView): List<View> {
        val views = ArrayList<View>()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (isViewExposed(child, EXPOSED_RATIO)) {
                views.add(child)
            }
        }
        return views
    }

    fun isViewExposed(view: View, ratio: Float): Boolean {
        val area = view.width.toLong() * view.height
        if (view.visibility != View.VISIBLE || area <= 0L) {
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

        private val instance = ViewExposureHelper()

        @JvmStatic
        fun getInstance(): ViewExposureHelper = instance
    }
}
