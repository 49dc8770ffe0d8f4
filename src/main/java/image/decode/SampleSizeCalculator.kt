/*
 * Picks a power-of-two sample size that keeps both decoded sides at or above the requested size.
 * The bounds must already be in outWidth and outHeight.
 */
package image.decode

import android.graphics.BitmapFactory

object SampleSizeCalculator {

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val pair = options.outHeight to options.outWidth
        val height = pair.first
        val width = pair.second
        var inSampleSize = 1

        if (reqHeight <= 0 || reqWidth <= 0) {
            return inSampleSize
        }

        // For example, a 4000 by 3000 source with a 1000 by 750 request gives halves of 2000 and
        // 1500. Size 2 passes the check, size 4 then fails it, so the result is 4.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // 以 2 的幂增长，直到满足需求
            while (halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
