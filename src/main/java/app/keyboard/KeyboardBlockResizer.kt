/*
 * Resizes the activity's first content child to the height of the visible window area on each
 * global layout. register adds the listener, and block removes it. The blocked flag makes resize
 * return early.
 */
package app.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import kotlin.math.abs

/**
 * 布局变化时，按窗口可见区域调整内容视图的高度
 */
class KeyboardBlockResizer(activity: Activity) {

    private val contentView: ViewGroup = activity.findViewById<View>(android.R.id.content) as ViewGroup

    private val childView: View = contentView.getChildAt(0)

    private val layoutParams: FrameLayout.LayoutParams =
        childView.layoutParams as FrameLayout.LayoutParams

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { resize() }

    private val visibleFrame: Rect = Rect()

    /**
     * Starts at 0, so the first layout with a visible height above 200 px is always applied.
     */
    private var lastHeight = 0

    private var blocked = false

    /**
     * Posted by register to clear blocked after 3000 ms; block cancels it so the flag stays set.
     */
    private val unblockRunnable: Runnable = Runnable { blocked = false }

    /** 注册监听 */
    fun register() {
        childView.viewTreeObserver
            .addOnGlobalLayoutListener(layoutListener)
        // 取消block
        ThreadManager.helper.postDelayed(unblockRunnable, 3000)
    }

    private fun resize() {
        if (blocked) {
            LogUtils.debug("IHKeyboardBlockActivity", "stop $visibleFrame")
            return
        }

        LogUtils.debug("IHKeyboardBlockActivity", "resize $visibleFrame")
        contentView.getWindowVisibleDisplayFrame(visibleFrame)

        val height = visibleFrame.height()
        // Changes of 200 px or less are ignored. For example, with lastHeight 1800 a new height of
        // 1700 is skipped, but 1000 is applied.
        if (height != lastHeight && abs(height - lastHeight) > 200) {
            layoutParams.height = height
            val params = childView.layoutParams as FrameLayout.LayoutParams
            params.height = visibleFrame.height()
            // Reassigning the layout params makes the view request a new layout with the new
            // height.
            childView.layoutParams = params


            // 记录
            lastHeight = height
        }
    }

    /** 取消注册监听 */
    fun unregister() {
        childView.viewTreeObserver
            .removeOnGlobalLayoutListener(layoutListener)
    }

    /*
    停止调整高度并取消注册监听
     */
    fun block() {
        this.blocked = true
        ThreadManager.helper.removeCallbacks(unblockRunnable)

        // Removing the listener as well means resize is not called again until register is called.
        unregister()
    }

}
