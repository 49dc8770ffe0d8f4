/*
 * Shows web view fragments as overlays on an activity's decor view, with one container and a
 * dimming mask per activity, and removes them again. openWebView builds the fragment and its
 * arguments, showFragment creates the container on first use, adds the fragment and counts it, and
 * removeOverlay counts down or fades the mask out before detaching the container. The container's
 * view tag holds the per-activity overlay count, while openCount and configs are shared by all
 * activities. Fragment removal and overlay removal are separate calls.
 */
package app.router.params

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import page.PageListener as WebFragmentListener
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.webkit.R
import com.zenritec.sdk.lib.webkit.manager.WebViewManager
import com.zenritec.sdk.lib.webkit.ui.fragment.IHWebViewFragment
import java.util.concurrent.atomic.AtomicInteger

object WebViewFragmentManager {

    /**
     * Every fragment tag is this prefix plus the web id, for example id 7 gives
     * ih_sdk_webkit_fragment_7.
     */
    const val TAG_PREFIX = "ih_sdk_webkit_fragment_"

    /**
     * Generated once per process, so every activity's container and mask use the same two ids, one
     * pair in each decor view.
     */
    private val containerId = View.generateViewId()
    private val maskId = View.generateViewId()

    //当前生效的webview个数
    private val openCount = AtomicInteger(0)

    //所有活动中的webview
    private val configs = mutableMapOf<String, RouteParams>()

    fun getFragmentTag(id: String): String {
        return TAG_PREFIX + id
    }

    /**
     * Takes the raw id as tag and prefixes it itself; an activity that is null, destroyed or
     * finishing is ignored without counting anything.
     */
    fun showFragment(
        activity: FragmentActivity?,
        config: RouteParams,
        fragment: IHWebViewFragment?,
        tag: String
    ) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }

        val rootView = activity.window.decorView as ViewGroup

        // === 基础父容器（仅创建一次） ===
        if (rootView.findViewById<View>(containerId) == null) {
            val overlayRoot = FrameLayout(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                id = containerId
            }
            rootView.addView(overlayRoot)
            addMaskView(activity, overlayRoot)
        }

        // === 添加 WebView Fragment ===
        val enterAnim: Int
        val exitAnim: Int
        // animType 1 slides up from the bottom, 2 slides in from the right, and any other value
        // adds the fragment with no animation.
        when (config.animType) {
            1 -> {
                enterAnim = R.anim.push_bottom_in
                exitAnim = R.anim.push_bottom_out
            }

            2 -> {
                enterAnim = R.anim.zenritec_sdk_anim_slide_right_in
                exitAnim = R.anim.zenritec_sdk_anim_slide_right_out
            }

            else -> {
                enterAnim = 0
                exitAnim = 0
            }
        }

        if (fragment != null) {
            activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, 0, exitAnim)
                .add(containerId, fragment, getFragmentTag(tag))
                .commitAllowingStateLoss()
        }

        openCount.incrementAndGet()
        // The tag starts unset, so the first show stores 1 and the second 2; this counting happens
        // even when fragment is null.
        rootView.findViewById<View>(containerId)?.let { it.tag = ((it.tag as? Int) ?: 0) + 1 }
        configs[getFragmentTag(tag)] = config
    }

    private fun addMaskView(activity: FragmentActivity, overlayRoot: FrameLayout) {
        val maskView = FrameLayout(activity).apply {
            setBackgroundColor(activity.resources.getColor(R.color.black))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            id = maskId
            // Being clickable, the mask consumes touches so they don't reach the activity beneath.
            isClickable = true
        }
        overlayRoot.addView(maskView)
        // 插入动画
        maskView.alpha = 0f
        // Starts fully transparent and fades to half opacity over 400 ms.
        maskView.animate()
            .alpha(0.5f)
            .setDuration(400)
            .start()
    }

    fun forceRemoveOverlayAsync(activity: FragmentActivity?) {
        ThreadManager.post {
            forceRemoveOverlay(activity)
        }
    }

    /**
     * Runs with force set, so the whole overlay fades out whatever the count.
     */
    private fun forceRemoveOverlay(activity: FragmentActivity?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }

        removeOverlay(activity, true)
    }

    fun removeFragmentAsync(activity: FragmentActivity?, tag: String) {
        ThreadManager.post {
            removeFragment(activity, tag)
        }
    }

    /**
     * Unlike showFragment, tag must already carry the prefix, as openWebView returns it. If no
     * fragment has that tag its config is kept; otherwise the config is dropped and the fragment
     * leaves with its animType's exit animation, with exceptions swallowed.
     */
    fun removeFragment(activity: FragmentActivity?, tag: String) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }

        val fm = activity.supportFragmentManager

        try {
            //获取 fragment
            val fragment = fm.findFragmentByTag(tag) ?: return

            //获取配置
            val config = configs.remove(tag)

            // === 动画设置 ===
            val exitAnim = when (config?.animType) {
                1 -> R.anim.push_bottom_out
                2 -> R.anim.zenritec_sdk_anim_slide_right_out
                else -> 0
            }

            // === 移除 Fragment ===
            fm.beginTransaction()
                .setCustomAnimations(0, exitAnim, 0, 0)
                .remove(fragment)
                .commitAllowingStateLoss()
        } catch (_: Throwable) {
        }
    }

    /**
     * Returns true once the work has been handed to ThreadManager.post; showFragment's outcome is
     * not reported back.
     */
    @Synchronized
    fun showFragmentAsync(
        activity: FragmentActivity?,
        fragment: IHWebViewFragment?,
        config: RouteParams,
        tag: String,
    ): Boolean {
        ThreadManager.post {
            showFragment(activity, config, fragment, tag)
        }
        return true
    }

    /**
     * Returns the prefixed fragment tag the caller later passes to removeFragment or getConfig, or
     * null after reporting an error to the listener.
     */
    @Synchronized
    fun openWebView(
        activity: FragmentActivity?,
        url: String?,
        config: RouteParams,
        listener: WebFragmentListener?
    ): String? {
        if (url.isNullOrEmpty()) {
            listener?.onError(url, -1, "url is empty")
            return null
        }

        if (activity == null) {
            listener?.onError(url, -1, "context is null")
            return null
        }

        // 1️⃣ 注册回调
        val webId = WebViewManager.registerListener(listener)

        val fragment = IHWebViewFragment()
        val bundle = Bundle()
        // These argument keys match the intent extras WebViewLauncher uses for the activity form.
        bundle.putInt("ih_sdk_web_id", webId)
        bundle.putString("ih_sdk_web_url", url)
        val configParcel = WebViewManager.toParcelable(config)
        bundle.putParcelable("ih_sdk_web_config", configParcel)
        fragment.arguments = bundle

        return try {
            if (showFragmentAsync(activity, fragment, config, webId.toString())) {
                getFragmentTag(webId.toString())
            } else {
                null
            }
        } catch (t: Throwable) {
            // On failure the listener registered above is dropped so it does not stay behind its
            // webId.
            WebViewManager.removeListener(webId)
            listener?.onError(url, -1, t.message ?: t.toString())
            null
        }
    }


    fun getConfig(tag: String): RouteParams? {
        return configs[tag]
    }

    fun removeOverlay(activity: FragmentActivity, force: Boolean = false) {
        // Non-forced calls only decrement while more than one is open in this activity; the last
        // or a forced call resets to 0 and fades the mask out.
        val rootView = activity.window.decorView as ViewGroup
        // A missing container or unset tag counts as 0; a count of 3 drops to 2 on a normal call
        // and keeps the mask, while 1, 0 or a forced call takes the reset branch.
        val overlayCount = (rootView.findViewById<View>(containerId)?.tag as? Int) ?: 0
        if (overlayCount > 1 && !force) {
            openCount.decrementAndGet()
            rootView.findViewById<View>(containerId).tag = overlayCount - 1
        } else {
            openCount.set(0)
            val overlayRoot = rootView.findViewById<FrameLayout>(containerId) ?: return
            // 移除动画
            val maskView = overlayRoot.findViewById<FrameLayout>(maskId)
            val animator = android.animation.ObjectAnimator.ofFloat(
                maskView, "alpha", 0.5f, 0f
            )
            animator.duration = 100
            animator.addListener(OverlayRemoveListener(rootView, overlayRoot))
            // Clearing the id at once means a showFragment during the 100 ms fade builds a fresh
            // container instead of reusing this one.
            overlayRoot.id = View.NO_ID
            animator.start()
        }
    }

    class OverlayRemoveListener(
        private val rootView: ViewGroup,
        private val overlayRoot: FrameLayout
    ) :
        android.animation.Animator.AnimatorListener {
        override fun onAnimationEnd(animation: android.animation.Animator) {
            rootView.removeView(overlayRoot)
            // configs is shared by all activities, so this drops every stored config, not just
            // this overlay's, unless a new overlay was opened in this activity meanwhile.
            if (rootView.findViewById<View>(containerId) == null) configs.clear()
        }

        /**
         * Android also calls onAnimationEnd after a cancel, so the container is still removed
         * then.
         */
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
    }

}
