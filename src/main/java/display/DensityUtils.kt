package display

import android.content.Context

object DensityUtils {
    fun spToPx(context: Context, sp: Int): Float = sp * context.resources.displayMetrics.scaledDensity
}
