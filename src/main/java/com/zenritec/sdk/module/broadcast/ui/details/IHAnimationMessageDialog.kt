/*
 * Shows a full-screen broadcast message whose body is either an SVGA animation parsed from a URL
 * or a static image, with a title image and an optional know button that Glide loads from URLs.
 * onCreateView inflates the layout and then calls initView, initData and setListener in that
 * order. The order matters because the other two use the lateinit views that initView assigns.
 * initView also resizes the views in landscape. The message, view model and scheme launcher come
 * from the base dialog's onCreate.
 */
package com.zenritec.sdk.module.broadcast.ui.details

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.module.broadcast.R
import app.collections.IntPair
import app.market.ClickSource

import java.net.URL

/**
 * 动效全屏消息
 */
class IHAnimationMessageDialog : IHBroadcastMessageBaseDialog() {
    //关闭按钮
    private lateinit var mCloseButton: Button
    //标题图片
    private lateinit var mTitleIV: ImageView
    //知道了按钮
    private lateinit var mKnowIV: ImageView
    //动画View
    var mSVGAView: SVGAImageView? = null

    private fun initData() {
        // If the message, its content or its animation is null, nothing is loaded and the views
        // stay as inflated.
        val animationData = message?.content?.animation ?: return
        Glide.with(this).load(animationData.title_image_url).into(mTitleIV)
        Glide.with(this).load(animationData.button_image_url).into(mKnowIV)
        // Type 1 parses an SVGA file and type 2 loads a static image into the animation view; any
        // other value leaves the animation view empty.
        when (animationData.type) {
            1 -> {
                val parser = SVGAParser(requireContext())
                parser.parse(URL(animationData.svga_url), object : SVGAParser.ParseCallback {
                    // Parse failures are ignored, so the animation view stays blank.
                    override fun onError() {

                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        mSVGAView?.setImageDrawable(drawable)
                        mSVGAView?.startAnimation()
                        mSVGAView?.callback = object : SVGACallback {
                            override fun onPause() {
                            }

                            override fun onFinished() {
                            }

                            // After each full pass, a valid 1-based frame range switches playback
                            // to that segment. For example, start 10 and end 40 steps to frame 9
                            // and restarts with IntPair(9, 30).
                            override fun onRepeat() {
                                val start = animationData.frame_start
                                val end = animationData.frame_end
                                // Zero, negative or reversed frame values skip this, and the
                                // default repeat continues.
                                if (start > 0 && end > 0 && end > start) {
                                    mSVGAView?.stepToFrame(start - 1, false)
                                    mSVGAView?.loops = 0
                                    mSVGAView?.startAnimation(
                                        IntPair(start - 1, end - start),
                                        false
                                    )
                                }
                            }

                            override fun onStep(frame: Int, percentage: Double) {
                            }
                        }
                    }
                })
            }
            2 -> {
                val staticImageUrl = animationData.static_image_url
                mSVGAView?.let {
                    Glide.with(this).load(staticImageUrl).into(it)
                }
            }
        }
    }

    /**
     * 动画View的高度
     */
    private fun initSVGAViewParams(context: Context) {
        // Expects the animation view to be present with ConstraintLayout params; in portrait the
        // inflated height is kept.
        var constraintLayout = mSVGAView?.layoutParams as ConstraintLayout.LayoutParams
        var height = constraintLayout.height
        val configuration = this.resources.configuration
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            val screenHeight = ActivityHelper.getScreenHeight(context)
            // In landscape, a 1080 px screen height gives 1080 × 0.58 = 626 px on a phone and 507
            // px on a pad.
            val scale = if (DeviceUtils.isPad(context)) 0.47 else 0.58
            height = (screenHeight * scale).toInt()
        }
        //如果不显示知道了按钮，则把他的高度算在动画View的高度里面
        if (isHideKnowButton()) {
            // initView resizes the know button only after this call, so this adds the button's
            // inflated height, not its landscape height.
            height += mKnowIV.layoutParams.height
        }
        constraintLayout.height = height
        mSVGAView?.layoutParams = constraintLayout
    }

    private fun initView(view: View) {
        //close button
        mCloseButton = view.findViewById(R.id.btn_close)
        //title
        mTitleIV = view.findViewById(R.id.iv_title)
        //know button
        mKnowIV = view.findViewById(R.id.btn_know)
        //animation
        mSVGAView = view.findViewById(R.id.svga_animtaion)

        // The context is null when the fragment is not attached, and then all sizing is skipped.
        val context = context
        if (context != null) {
            initSVGAViewParams(context)
            val configuration = this.resources.configuration
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
                val screenHeight = ActivityHelper.getScreenHeight(context)

                //标题高度
                var constraintLayout = mTitleIV.layoutParams as ConstraintLayout.LayoutParams
                // A 1080 px landscape screen gives a 194 px title on a phone and 108 px on a pad.
                val scale = if (DeviceUtils.isPad(context)) 0.10 else 0.18
                constraintLayout.height = (screenHeight * scale).toInt()
                mTitleIV.layoutParams = constraintLayout

                //知道了按钮高度
                constraintLayout = mKnowIV.layoutParams as ConstraintLayout.LayoutParams
                // A 1080 px screen gives a 108 px know button on a phone and 75 px on a pad.
                val knowScale = if (DeviceUtils.isPad(context)) 0.07 else 0.10
                constraintLayout.height = (screenHeight * knowScale).toInt()
                mKnowIV.layoutParams = constraintLayout
            }
        }

        //如果不显示知道了按钮则隐藏View
        if (isHideKnowButton()) {
            // GONE removes the button from the layout, and its height has already been given to
            // the animation view.
            mKnowIV.visibility = View.GONE
        }
    }

    private fun setListener() {
        // Without a message, neither button gets a listener.
        val message = message ?: return
        //关闭按钮点击
        mCloseButton.setOnClickListener {
            this@IHAnimationMessageDialog.dismiss()
            // The view is reported after the dismiss call, using the message captured above.
            messageDetailsViewModel?.reportMessageView(message, isHomeMessage)
        }

        // Without an activity the know button gets no listener, which matches schemeHelp only
        // being created when an activity exists.
        if (activity == null) {
            return
        }
        //知道了按钮点击
        mKnowIV.setOnClickListener {
            messageDetailsViewModel?.reportMessageClick(
                message,
                isHomeMessage
            )
            // A null scheme skips navigation and just dismisses.
            message.content!!.scheme?.let {
                schemeHelp?.openUrl(it, 0, null, ClickSource.BROADCAST_MESSAGE)
            }
            this@IHAnimationMessageDialog.dismiss()
        }
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.ih_broadcast_animation_message_dialog,
            container,
            false
        )

        // initView must run first, because initData and setListener read the lateinit views it
        // assigns.
        initView(view)
        initData()
        setListener()
        return view
    }
}
