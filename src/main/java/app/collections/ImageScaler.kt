/*
 * Computes the scale and translation that place an image inside a container for a given
 * `ImageView.ScaleType`, storing the results in public mutable fields. Each call to
 * `applyScaleType` starts from `reset()`, so nothing carries over between calls except when a size
 * is zero. The branches choose their scaling axis by comparing the image and container aspect
 * ratios. Uniform types set `scaleX` equal to `scaleY`; `FIT_XY` stretches each axis separately.
 */
package app.collections

import android.widget.ImageView
import kotlin.math.max

/** Computes the scale and translation that place an image inside a container for a given [ImageView.ScaleType]. */
class ImageScaler {

    /**
     * Offset of the scaled image's top-left corner inside the container. It can be negative when
     * the image overflows the container.
     */
    var translateX: Float = 0f
    var translateY: Float = 0f
    var scaleX       = 1f
    var scaleY       = 1f
    /**
     * The single representative factor. `scaleByWidth` records whether it came from the width
     * ratio.
     */
    var scale        = 1f
    var scaleByWidth = false

    fun applyScaleType(
        containerWidth: Float,
        containerHeight: Float,
        imageWidth: Float,
        imageHeight: Float,
        scaleType: ImageView.ScaleType,
    ) {
        // Returning before `reset()` leaves the previous call's values in place for any zero
        // dimension.
        if (containerWidth == 0f || containerHeight == 0f ||
            imageWidth == 0f || imageHeight == 0f) return
        reset()

        val dx       = (containerWidth - imageWidth)  / 2f
        val dy       = (containerHeight - imageHeight) / 2f
        val imgRatio = imageWidth / imageHeight
        val cntRatio = containerWidth / containerHeight
        // True when the image is relatively wider than the container. Example: an image of 200x100
        // (ratio 2) in a 100x100 container (ratio 1) gives true.
        val useW     = imgRatio > cntRatio

        when (scaleType) {
            ImageView.ScaleType.FIT_XY -> {
                val sx = containerWidth / imageWidth
                val sy = containerHeight / imageHeight
                // Non-uniform stretch; `scale` reports the larger of the two factors.
                scale        = max(sx, sy)
                scaleByWidth = sx > sy
                scaleX       = sx
                scaleY       = sy
            }
            ImageView.ScaleType.FIT_CENTER -> {
                if (useW) {
                    val s = containerWidth / imageWidth
                    scale = s; scaleByWidth = true; scaleX = s; scaleY = s
                    // Example: a 200x100 image in 100x100 gives s=0.5 and
                    // translateY=(100-50)/2=25.
                    translateY = (containerHeight - imageHeight * s) / 2f
                } else {
                    val s = containerHeight / imageHeight
                    scale = s; scaleByWidth = false; scaleX = s; scaleY = s
                    translateX = (containerWidth - imageWidth * s) / 2f
                }
            }
            ImageView.ScaleType.FIT_START -> {
                if (useW) {
                    val s = containerWidth / imageWidth
                    scale = s; scaleByWidth = true; scaleX = s; scaleY = s
                } else {
                    val s = containerHeight / imageHeight
                    scale = s; scaleByWidth = false; scaleX = s; scaleY = s
                }
            }
            ImageView.ScaleType.FIT_END -> {
                if (useW) {
                    val s = containerWidth / imageWidth
                    scale = s; scaleByWidth = true; scaleX = s; scaleY = s
                    translateY = containerHeight - imageHeight * s
                } else {
                    val s = containerHeight / imageHeight
                    scale = s; scaleByWidth = false; scaleX = s; scaleY = s
                    // Pushes the image flush to the right edge, or to the bottom edge in the other
                    // branch.
                    translateX = containerWidth - imageWidth * s
                }
            }
            ImageView.ScaleType.CENTER -> {
                // No scaling at all; dx and dy are negative when the image is larger than the
                // container.
                translateX = dx; translateY = dy
            }
            ImageView.ScaleType.CENTER_CROP -> {
                if (useW) {
                    // Scales by the opposite axis so the image covers the container. Example: a
                    // 200x100 image in 100x100 gives s=1 and translateX=(100-200)/2=-50.
                    val s = containerHeight / imageHeight
                    scale = s; scaleByWidth = false; scaleX = s; scaleY = s
                    translateX = (containerWidth - imageWidth * s) / 2f
                } else {
                    val s = containerWidth / imageWidth
                    scale = s; scaleByWidth = true; scaleX = s; scaleY = s
                    translateY = (containerHeight - imageHeight * s) / 2f
                }
            }
            ImageView.ScaleType.CENTER_INSIDE -> {
                // Strict comparison: an image that exactly matches one container side takes a
                // scaling branch, where s=1 gives the same centring.
                if (imageWidth < containerWidth && imageHeight < containerHeight) {
                    translateX = dx; translateY = dy
                } else if (useW) {
                    val s = containerWidth / imageWidth
                    scale = s; scaleByWidth = true; scaleX = s; scaleY = s
                    translateY = (containerHeight - imageHeight * s) / 2f
                } else {
                    val s = containerHeight / imageHeight
                    scale = s; scaleByWidth = false; scaleX = s; scaleY = s
                    translateX = (containerWidth - imageWidth * s) / 2f
                }
            }
            else -> {
                // Any other type, such as `MATRIX`, scales to the width with no translation.
                val s = containerWidth / imageWidth
                scale = s; scaleByWidth = true; scaleX = s; scaleY = s
            }
        }
    }

    /**
     * Restores the identity: scale 1 and no offset.
     */
    fun reset() {
        translateX   = 0f; translateY = 0f; scaleX = 1f; scaleY = 1f
        scale        = 1f; scaleByWidth = false
    }
}
