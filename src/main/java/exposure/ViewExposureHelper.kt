package exposure

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Which item views of a list are on screen, by the share of their area that is visible.
 */
class ViewExposureHelper {

    /** The list's children whose visible share is at least [ratio]. */
    fun getVisibleViews(recyclerView: RecyclerView, ratio: Float): List<View>? {
        val views = ArrayList<View>()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (isViewExposed(child, ratio)) views.add(child)
        }
        return views
    }

    fun isViewExposed(view: View, ratio: Float): Boolean {
        if (!view.isShown || view.width == 0 || view.height == 0) return false
        val rect = Rect()
        if (!view.getLocalVisibleRect(rect)) return false
        return rect.width().toLong() * rect.height() >= ratio * view.width * view.height
    }

    companion object {
        @JvmStatic
        val instance = ViewExposureHelper()
    }
}
