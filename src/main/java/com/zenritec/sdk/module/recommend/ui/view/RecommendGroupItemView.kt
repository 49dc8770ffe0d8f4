/*
 * Shows one recommended app as a static image, as the image returned by getGif() or as an SVGA
 * animation, sized to fit the screen, and reports taps on it. Callers use setRecommendData, which
 * stores the bean and position, calls bindRecommend and then installs the click listener.
 * bindRecommend picks one of three loading paths from the SDK type and the low-memory flag. Every
 * path loads asynchronously and compares the view's tag, set to the position, against its own
 * position so that a late result for an older position is dropped. PlayStateManager keeps state by
 * position across binds and decides whether an animation plays in full or only its frame range.
 */
package com.zenritec.sdk.module.recommend.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.svgaplayer.SVGACache
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils
import app.collections.IntPair
import recommendstate.RecommendActivityHolder as RecommendCallbackManager
import helper.ContextUtils
import recommend.RecommendExposureManager
import recommend2.RecommendManager
import sound.PlayStateManager
import sound.RecommendSoundPlayer
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * The view is its own click listener, so any tap on it is handled by onClick.
 */
class RecommendGroupItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

    /**
     * Set by setRecommendData and read by onClick; while null, a tap is ignored.
     */
    var recommendBean: RecommandBean.En? = null

    /**
     * Passed through to the selection callback and the app-action event on click.
     */
    var fromList = false

    /**
     * Starting divisor of the screen height for calcSize in portrait; larger values give smaller
     * items.
     */
    private val portraitRatio = 2.4f

    /**
     * Starting divisor of the screen width for calcSize in landscape.
     */
    private val landscapeRatio = 3.4f

    var position = -1

    /**
     * The shared parser is fetched only on the first SVGA bind, so views that show only static
     * images never touch it.
     */
    private val svgParserLazy: Lazy<SVGAParser> = lazy { SVGAParser.shareParser() }

    private val svgParser: SVGAParser
        get() = svgParserLazy.value


    /**
     * Read from a boolean resource in init; it picks which screen side calcSize divides and which
     * start divisor is used.
     */
    private var portrait: Boolean = true

    var svgaView: SVGAImageView? = null
    var staticImageView: ImageView? = null
    var openOrDownloadView: ImageView? = null
    var screenWidth: Int = 0
    var screenHeight: Int = 0


    /**
     * The child views and the screen size are captured once here, so a later change in screen size
     * is not seen by calcSize.
     */
    init {
        inflate(context, R.layout.ih_sdk_recommend_layout_group_svga, this)
        svgaView = findViewById(R.id.recommend_dialog_item_svg_view)
        staticImageView = findViewById(R.id.recommend_static_image_view)
        openOrDownloadView = findViewById(R.id.recommend_dialog_item_open_or_download)
        screenWidth = ActivityHelper.getScreenWidth(context)
        screenHeight = ActivityHelper.getScreenHeight(context)
        portrait = resources.getBoolean(R.bool.ih_sdk_recommend_screen_portrait)
    }


    /**
     * Installed on the SVGA view after each successful SVGA bind; only onRepeat does any work.
     */
    class SvgaCallback(
        private val view: RecommendGroupItemView,
        private val recommendBean: RecommandBean.En
    ) : SVGACallback {

        override fun onFinished() {

        }

        override fun onPause() {

        }

        /**
         * On each repeat, playback moves to the bean's start frame, so later loops begin there and
         * not at frame zero.
         */
        override fun onRepeat() {
            view.svgaView?.stepToFrame(recommendBean.frame_start, true)
        }

        /**
         * 回调当前播动的帧与百分比
         * @param frame     当前帧
         * @param percentage    当前百分比
         */
        override fun onStep(frame: Int, percentage: Double) {
        }
    }



    /**
     * Divides the primary screen side by videoPreDimen and derives the other side from ratio
     * (width over height), adding 1 to the divisor until the result fits. For example, portrait
     * 1080x1920 with ratio 2.0 gives 1128x564 at 2.4, which is too wide, and 872x436 at 3.4.
     */
    fun calcSize(
        ratio: Float,
        videoPreDimen: Float
    ): Point {
        return if (portrait) {
            val height = (screenHeight / videoPreDimen).toInt()
            val width = (height * ratio).toInt()
            if (width > screenWidth)  {
                calcSize(ratio, videoPreDimen + 1)
            } else {
                Point(width, height)
            }
        } else {
            // Landscape example: a 1920-wide screen with ratio 1.0 and divisor 3.4 gives a width
            // of 564 and a height of 564.
            val width = (screenWidth / videoPreDimen).toInt()
            val height = (width / ratio).toInt()
            if (height > screenHeight) {
                calcSize(ratio, videoPreDimen + 1)
            } else {
                Point(width, height)
            }
        }

    }

    /**
     * Stops the animation, removes the repeat callback and clears the SVGA view.
     */
    fun release() {
        svgaView?.stopAnimation(true)
        svgaView?.setCallback(null)
        svgaView?.clearAnimation()
        svgaView?.clear()
    }


    /**
     * Chooses a loading path and sizes the target view; screenRatio is used as a width bound in
     * pixels and screenHeightPx as a height bound, and when either is 0 calcSize is used instead.
     */
    fun bindRecommend(
        isLowMemory: Boolean,
        recommendBean: RecommandBean.En,
        position: Int,
        screenRatio: Float = 0f,
        screenHeightPx: Float = 0f
    ) {
        // Every asynchronous callback below compares the tag with its captured position before it
        // touches the layout.
        tag = position
        val sdkEnvironment = SdkEnvironment.getInstance()

        // The low-memory path applies only when the SDK type is not "3"; for type "3" the next
        // branch runs whatever the flag is.
        if (sdkEnvironment.getSdkType(context) != "3" && isLowMemory) {
            //低内存模式
            LogUtils.info(RecommendManager.getOrCreate().getLogTag(), "isLowMemory")
            staticImageView?.visibility = View.VISIBLE
            svgaView?.visibility = View.GONE

            // Int.MIN_VALUE for both sizes asks Glide for the bitmap at its original size, so its
            // real width and height give the aspect ratio.
            Glide.with(context).asBitmap().load(recommendBean.getStatic_image())
                .into(
                    object : SimpleTarget<Bitmap>(
                        Int.MIN_VALUE,
                        Int.MIN_VALUE
                    ) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            if (this@RecommendGroupItemView.tag != position) return
                            val width = resource.width
                            val height = resource.height
                            // For example, an 800x400 bitmap gives a ratio of 2.0.
                            var videoPreRatio = width.toFloat() / height
                            var videoPreDimen = if (portrait) {
                                portraitRatio
                            } else {
                                landscapeRatio
                            }

                            val result = calcSize(videoPreRatio, videoPreDimen)

                            val layoutParams = staticImageView!!.layoutParams

                            layoutParams.width = result.x
                            layoutParams.height = result.y
                            staticImageView?.layoutParams = layoutParams
                            staticImageView?.setImageBitmap(resource)
                        }
                    }
                )
        } else if (SdkEnvironment.getInstance().getSdkType(context) == "3") {
            // This path skips Glide's memory and disk caches, so the image is fetched again on
            // every bind.
            LogUtils.info(RecommendManager.getOrCreate().getLogTag(), "speaker")
            staticImageView?.visibility = View.VISIBLE
            svgaView?.visibility = View.GONE
            Glide.with(this).load(recommendBean.getGif()).skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(staticImageView!!)
        } else {
            LogUtils.info(RecommendManager.getOrCreate().getLogTag(), "svga")
            staticImageView?.visibility = View.GONE
            svgaView?.visibility = View.VISIBLE
            // The parser is shared, so this frame size applies to every parse made through it.
            svgParser.setFrameSize(100, 100)
            // If the file at getImage() is missing, the bind is logged and skipped before the
            // parser is called.
            val inputStream = try {
                FileInputStream(File(recommendBean.getImage()))
            } catch (e: FileNotFoundException) {
                LogUtils.error(RecommendManager.getOrCreate().getLogTag(), "${recommendBean.appid} position:$position svga file missing")
                return
            }
            svgParser.decodeFromInputStream(
                inputStream,
                SVGACache.buildCacheKey(recommendBean.getImage()),
                object : SVGAParser.ParseCallback {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // If the hosting activity is gone by the time parsing ends, the result is
                        // discarded without touching the view.
                        val activity: Activity? = ContextUtils.findActivity(context) as? Activity
                        if (activity == null || activity.isFinishing || activity.isDestroyed) {
                            LogUtils.info(RecommendManager.getOrCreate().getLogTag(), "onComplete activity destroy")
                            return
                        }
                        if (tag == position) {
                            val svgaDrawable = SVGADrawable(videoItem)
                            // Width over height of the animation; a 750x375 video gives 2.0.
                            val scale =
                                svgaDrawable.videoItem.videoSize.width.toFloat() / svgaDrawable.videoItem.videoSize.height.toFloat()

                            LogUtils.info(
                                RecommendManager.getOrCreate().getLogTag(),
                                "${recommendBean.appid} position:$tag scale:$scale, $screenRatio, $screenHeightPx, ${screenRatio * 1.0 / screenHeightPx}"
                            )

                            val result = if (screenHeightPx != 0f && screenRatio != 0f) {
                                // If the animation is at least as wide, relative to its height, as
                                // the bounds are, it fills the width; otherwise it fills the
                                // height. With bounds of 900x600 (threshold 1.5), scale 2.0 gives
                                // 900x450 and scale 1.0 gives 600x600.
                                if (scale >= screenRatio * 1.0 / screenHeightPx) {
                                        Point((screenRatio).toInt(), ((screenRatio
                                                / scale)).toInt())

                                } else {
                                    Point((scale * screenHeightPx).toInt(), (screenHeightPx).toInt())
                                }
                            } else {
                                val videoPreRatio = scale
                                val videoPreDimen = if (portrait) {
                                    portraitRatio
                                } else {
                                    landscapeRatio
                                }

                                calcSize(videoPreRatio, videoPreDimen)
                            }

                            LogUtils.info(
                                RecommendManager.getOrCreate().getLogTag(),
                                "${recommendBean.appid} position:$tag result:${result.x}, ${result.y}"
                            )
                            // The non-null assertion relies on init having found the SVGA view in
                            // the layout.
                            val layoutParams = svgaView!!.layoutParams
                            layoutParams.width = result.x
                            layoutParams.height = result.y
                            svgaView?.layoutParams = layoutParams
                            svgaView?.setImageDrawable(svgaDrawable)

                            // A position that has already played runs only its frame range
                            val holder = PlayStateManager.getState(position)
                            // The first bind for a position marks it played and runs the whole
                            // animation; later binds for that position run only frame_start to
                            // frame_end.
                            if (holder == null || !holder.isPlayed()) {
                                PlayStateManager.markPlayed(position)
                                svgaView?.startAnimation()
                            } else {
                                val svgaImageRange = IntPair(
                                    recommendBean.getFrame_start(),
                                    recommendBean.getFrame_end()
                                )
                                // An error while starting the range is logged with the app id and
                                // position and does not stop the callback from being installed
                                // below.
                                try {
                                    val svgaImageView = svgaView
                                    svgaImageView?.startAnimationWithRange(svgaImageRange, false)
                                } catch (e:Throwable) {
                                    LogUtils.error(RecommendManager.getOrCreate().getLogTag(), "${recommendBean.appid} position:${tag} svga start error ")
                                }

                            }

                            // Installed after playback starts so that later repeats jump back to
                            // frame_start.
                            svgaView?.setCallback(
                                SvgaCallback(
                                    this@RecommendGroupItemView,
                                    recommendBean
                                )
                            )




                        }
                    }

                    override fun onError() {
                    }
                }
            )
        }
    }

    @JvmOverloads
    fun setRecommendData(
        position: Int,
        recommendBean: RecommandBean.En,
        isLowMemory: Boolean,
        screenRatio: Float = 0f,
        screenHeightPx:Float = 0f
    ) {
        this.recommendBean = recommendBean
        this.position = position
        bindRecommend(isLowMemory, recommendBean, position, screenRatio, screenHeightPx)

        // The listener is set only after the bean is stored, so a tap cannot reach onClick before
        // recommendBean is set.
        setOnClickListener(this@RecommendGroupItemView)

    }

    override fun onClick(view: View?) {
        // With no click listener registered, taps do nothing: no sound, no selection and no
        // events.
        if (RecommendCallbackManager.getInstance().getClickListener() == null) {
            return
        }

        // Taps that ClickUtils counts as too fast are dropped before any side effect.
        if (ClickUtils.isFastClick()) {
            return
        }
        RecommendSoundPlayer.playSound(RecommendSoundPlayer.SoundType.CLICK)
        // In order, plays the click sound, records the selected item, calls the registered
        // listener with the converted app, posts the app-action event and counts a click for
        // exposure tracking.
        recommendBean?.let {
            RecommendManager.getOrCreate().setSelectedItem(it)
            RecommendCallbackManager.getInstance().getClickListener().onSelected(IHRecommendApp.getFromRecommendBean(it), fromList)
            IHRecommendEventUtils.postAppAction(it.appid, fromList)
            RecommendExposureManager.addClick(it)
        }
    }


}
