/*
 * Lays a full-screen launch ad over an activity's content view and takes it away again. show picks
 * the ad's image address by orientation and only reads an image already cached under that
 * address's key. If that file, the content view or a live activity is missing, it reports
 * CLOSE_NOT_SHOWN and attaches nothing. Once attached, a Runnable posted on this view ticks once a
 * second. The skip button and the countdown both end in dismiss, which isShowing guards.
 */
package com.zenritec.sdk.module.ad.view

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import callback.AdCallback
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.UrlUtils
import com.zenritec.sdk.module.ad.bean.LaunchBean

/**
 * The launch ad over the activity's content: the ad's cached image for the orientation, and a skip
 * button counting down the seconds the ad stays. It closes when skipped (CLOSE_SKIP), when the count
 * ends (CLOSE_TIMEOUT) or when dismissed with a reason, and tells the AdCallback once.
 */
class AdsView(activity: Activity) : FrameLayout(activity) {

    private val imageView = ImageView(activity)

    private val skipView = TextView(activity)

    private var callback: AdCallback? = null

    /**
     * Reset to SHOW_SECONDS on each show. With 5, the label reads 5, 4, 3, 2 and 1, and the fifth
     * tick, about five seconds after show, dismisses with CLOSE_TIMEOUT instead of showing 0.
     */
    private var secondsLeft = SHOW_SECONDS

    var isShowing = false
        private set

    /**
     * Re-posts itself only while seconds remain, so at most one tick is pending at a time, and
     * removeCallbacks in dismiss clears it.
     */
    private val countdown = object : Runnable {
        override fun run() {
            secondsLeft--
            if (secondsLeft <= 0) {
                dismiss(CLOSE_TIMEOUT)
            } else {
                updateSkipText()
                postDelayed(this, 1000L)
            }
        }
    }

    init {
        setBackgroundColor(Color.BLACK)
        // Clickable so taps on the ad are consumed here and do not reach the views beneath.
        isClickable = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        skipView.setTextColor(Color.WHITE)
        skipView.setBackgroundColor(0x66000000)
        // 8 dp in pixels. At density 3.0 this is 24 px, giving the skip button 48 px side padding
        // and 48 px margins.
        val padding = (8 * resources.displayMetrics.density).toInt()
        skipView.setPadding(padding * 2, padding, padding * 2, padding)
        skipView.setOnClickListener { dismiss(CLOSE_SKIP) }
        val skipParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)
        skipParams.setMargins(padding * 2, padding * 2, padding * 2, padding * 2)
        addView(skipView, skipParams)
    }

    fun show(activity: Activity, isPortrait: Boolean, data: LaunchBean.Data?, adCallback: AdCallback) {
        val url = data?.resource_url?.let { if (isPortrait) it.portrait else it.landscape }
        // Nothing is downloaded here: without a cached file the path is null and the ad is not
        // shown.
        val path = if (url.isNullOrEmpty()) null else FileUtils.getExistingPath(UrlUtils.toKey(url))
        val bitmap = if (path.isNullOrEmpty()) null else BitmapFactory.decodeFile(path)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (bitmap == null || content == null || activity.isFinishing) {
            adCallback.onClose(CLOSE_NOT_SHOWN)
            return
        }
        callback = adCallback
        imageView.setImageBitmap(bitmap)
        secondsLeft = SHOW_SECONDS
        updateSkipText()
        content.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isShowing = true
        // The first tick comes one second after attaching, which matches the label's starting
        // value.
        postDelayed(countdown, 1000L)
    }

    fun dismiss(reason: Int) {
        // Guards against a second dismiss, such as a skip tap landing as the timeout fires, so the
        // view is not removed twice and onClose is not called twice.
        if (!isShowing) {
            return
        }
        isShowing = false
        removeCallbacks(countdown)
        (parent as? ViewGroup)?.removeView(this)
        // The callback is taken and cleared before it is called, so a show started from inside
        // onClose keeps its new callback.
        val cb = callback
        callback = null
        cb?.onClose(reason)
    }

    private fun updateSkipText() {
        skipView.text = "跳过 $secondsLeft"
    }

    companion object {
        const val SHOW_SECONDS = 5

        const val CLOSE_NOT_SHOWN = 0

        const val CLOSE_SKIP = 1

        const val CLOSE_TIMEOUT = 2
    }
}
