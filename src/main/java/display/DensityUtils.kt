package display

import android.content.Context

/** dp and sp to pixels on the context's screen. */
object DensityUtils {
    fun spToPx(context: Context, sp: Int): Float = sp * context.resources.displayMetrics.scaledDensity

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
