/*
 * Shows one recommended app inside a recommend dialog: an SVGA animation, a GIF or a static image,
 * plus an open/download badge, an ad badge and a VIP benefit panel. The host calls bind, which
 * records the bean and install state and starts loadMedia. When loading ends, loadBenefit,
 * updateOpenOrDownloadIcon and updateAdVisibility run, in that order. The view's tag holds the
 * bound position, so that image and parse callbacks finishing late for a reused view are ignored.
 * Clicks on the item, the detail text and the benefit button go to the shared click listener, to
 * EngineFacade or to Router.
 */
package com.zenritec.sdk.module.recommend.ui.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.model.SerializableMap
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.svgaplayer.SVGACache as SvgaKeyUtils
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.model.RecommendBenefitModel
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils

import recommend.RecommendExposureManager
import recommend2.RecommendManager
import sound.RecommendSoundPlayer
import sound.PlayStateManager as SoundManager
import sound.RecommendSoundPlayer.SoundType

import app.router2.Router
import app.router.action.EngineFacade
import app.router.params.RouteParams
import app.market.ClickSource
import app.collections.IntPair
import app.login.LoginSupportType
import app.login.OrientationType
import account.login2.AccountManager
import statistics.StatisticsManager
import callback2.SuccessListener
import recommendstate.RecommendActivityHolder as ClickHandlerHolder
import helper.ContextUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * 推荐单项视图，负责展示图片/动画以及操作按钮
 */
class RecommendItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // SVGA解析器（懒加载）
    private val svgParserLazy = lazy { SVGAParser.getInstance() }
    /**
     * The parser instance is fetched from SVGAParser.getInstance only on the first SVGA load, so
     * items shown as static images or GIFs never touch it.
     */
    private val mSvgParser: SVGAParser get() = svgParserLazy.value

    private var svgaView: SVGAImageView? = null
    private var staticImageView: ImageView? = null
    private var openOrDownloadView: ImageView? = null
    private var benefitButton: Button? = null
    private var vipDetailView: TextView? = null
    private var vipNameView: TextView? = null
    private var vipExpireView: TextView? = null
    private var adView: TextView? = null
    /**
     * The currently bound bean; it is public so onGetBenefitClick can read it through the itemView
     * parameter. loadBenefit and updateBenefitViews dereference it with !!, so bind must run
     * before either of them.
     */
    var mRecommendBean: RecommandBean.En? = null
    /**
     * Computed once per bind from app_scheme; it picks the open or download artwork and is passed
     * to the click listener and the event post.
     */
    private var appInstalled = false
    /**
     * Ratios used as the starting divisor in calculateSize and in the margin term there: portrait
     * uses 2.4 and landscape uses 3.4.
     */
    private val portraitRatio = 2.4f
    private val landscapeRatio = 3.4f
    /**
     * This field is stored by bind, but the load callbacks compare tag against their own captured
     * position instead.
     */
    private var position = -1
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Read from a boolean resource, so it follows the resource qualifiers that were in effect when
     * the view was built, not later rotations.
     */
    private var isPortrait = true

    // 在构造函数中初始化视图
    init {
        // The layout is inflated with this view as the root, so every findViewById below searches
        // the inflated children.
        View.inflate(getContext(), R.layout.ih_sdk_recommend_layout_svga, this)
        svgaView = findViewById(R.id.recommend_dialog_item_svg_view)
        staticImageView = findViewById(R.id.recommend_static_image_view)
        openOrDownloadView = findViewById(R.id.recommend_dialog_item_open_or_download)
        benefitButton = findViewById(R.id.get_benefit_btn)
        vipDetailView = findViewById(R.id.vip_detail_btn)
        vipNameView = findViewById(R.id.vip_name_tv)
        vipExpireView = findViewById(R.id.vip_expire_tv)
        adView = findViewById(R.id.recommend_dialog_item_ad)
        // Screen size is sampled once here; calculateSize keeps using these values even if the
        // window changes afterward.
        screenWidth = ActivityHelper.getScreenWidth(context)
        screenHeight = ActivityHelper.getScreenHeight(context)
        isPortrait = resources.getBoolean(R.bool.ih_sdk_recommend_screen_portrait)
    }

    /**
     * 根据比例和分母推算合适尺寸
     */
    fun calculateSize(scale: Float, time: Float): Point {
        // Recursive fit: the long screen side, minus a 15dp margin times two times the ratio, is
        // divided by time. If the other dimension would then overflow the screen, the call is
        // repeated with time + 1. Example in portrait: screenHeight 2000, dp_15 = 45px, scale 2,
        // screenWidth 1080. 2000 - 216 = 1784, and 1784 / 2.4 gives 743, so width would be 1486,
        // which is over 1080. Retrying with time 3.4 gives 524 and width 1048, which fits.
        var width: Int
        var height: Int
        return if (isPortrait) {
            height = ((screenHeight - resources.getDimension(R.dimen.dp_15) * 2 * portraitRatio).toInt() / time).toInt()
            width = (height * scale).toInt()
            if (width > screenWidth) {
                calculateSize(scale, time + 1)
            } else {
                Point(width, height)
            }
        } else {
            // In landscape the base comes from screenWidth and the derived value is height /
            // scale, checked against screenHeight. The Point is built as (height, width), so x is
            // the side taken from screenWidth.
            height = ((screenWidth - resources.getDimension(R.dimen.dp_15) * 2 * landscapeRatio).toInt() / time).toInt()
            width = (height / scale).toInt()
            if (width > screenHeight) {
                calculateSize(scale, time + 1)
            } else {
                Point(height, width)
            }
        }
    }

    /**
     * 停止并清理 SVGA 动画
     */
    fun releaseSvga() {
        // The SVGA callback is cleared along with stopping, so a later onRepeat cannot step frames
        // on a view whose animation has been released.
        svgaView?.stopAnimation(true)
        svgaView?.callback = null
        svgaView?.clearAnimation()
        svgaView?.clear()
    }

    /**
     * 加载不同类型的推荐内容（SVGA/GIF/静态图）
     */
    fun loadMedia(
        isLowMemory: Boolean,
        recommandBean: RecommandBean.En,
        position: Int,
        rWidth: Float = 0f,
        rHeight: Float = 0f,
        loadEnd: Function0<Unit>
    ) {
        // The tag is stamped before any asynchronous load starts. Callbacks later compare it with
        // their own position and skip the layout when the view has been rebound meanwhile.
        tag = position

        val sdkType = SdkEnvironment.getInstance().getSdkType(context)
        val logTag = RecommendManager.getOrCreate().logTag

        // Three branches are chosen here. Low memory, unless the SDK type is "3", gives a static
        // bitmap. SDK type "3" gives a GIF whatever the memory state. Anything else gives SVGA
        // parsed from a local file.
        if (sdkType != "3" && isLowMemory) {
            LogUtils.d(logTag, "isLowMemory")
            staticImageView?.visibility = View.VISIBLE
            svgaView?.visibility = View.GONE
            // The SimpleTarget uses MIN_VALUE for both sizes, so Glide loads the bitmap without a
            // target size. The view is resized from the bitmap's own aspect ratio through
            // calculateSize.
            Glide.with(context).asBitmap().load(recommandBean.static_image).into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    if (tag != position) return
                    val scale = resource.width.toFloat() / resource.height
                    val ratio = if (isPortrait) portraitRatio else landscapeRatio
                    val size = calculateSize(scale, ratio)
                    val layoutParams = staticImageView!!.layoutParams
                    layoutParams.width = size.x
                    layoutParams.height = size.y
                    staticImageView?.layoutParams = layoutParams
                    staticImageView?.setImageBitmap(resource)
                }
            })
            // loadEnd runs at once here, before the bitmap arrives, so the benefit and badge
            // updates do not wait for the image.
            loadEnd()
        } else if (sdkType == "3") {
            LogUtils.d(logTag, "speaker")
            staticImageView?.visibility = View.VISIBLE
            svgaView?.visibility = View.GONE
            // The GIF skips both the memory cache and the disk cache, so each bind fetches and
            // decodes it again.
            Glide.with(this)
                .load(recommandBean.gif)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(staticImageView!!)
            loadEnd()
        } else {
            LogUtils.d(logTag, "svga")
            staticImageView?.visibility = View.GONE
            svgaView?.visibility = View.VISIBLE
            // A fixed 100x100 frame size is set on the shared parser before every parse.
            mSvgParser.setFrameSize(100, 100)
            // If the file is missing, the bind is logged and ends before the parser is called.
            val inputStream = try {
                FileInputStream(File(recommandBean.image))
            } catch (e: FileNotFoundException) {
                LogUtils.error(logTag, "${recommandBean.appid} position:$position svga file missing")
                loadEnd()
                return
            }
            // The cache key comes from the file path, so different beans pointing at the same file
            // share one parsed entry.
            mSvgParser.parse(
                inputStream,
                SvgaKeyUtils.buildCacheKey(recommandBean.image),
                object : SVGAParser.ParseCallback {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // If the hosting activity is gone, this returns before loadEnd. In that
                        // case the benefit, icon and ad updates are not run for this bind.
                        val activity = ContextUtils.findActivity(context) as? Activity
                        if (activity == null || activity.isFinishing || activity.isDestroyed) {
                            LogUtils.d(RecommendManager.getOrCreate().logTag, "onComplete activity destroy")
                            return
                        }
                        if (tag == position) {
                            val drawable = SVGADrawable(videoItem)
                            val itemScale = drawable.videoItem.videoSize.width.toFloat() / drawable.videoItem.videoSize.height.toFloat()
                            val width: Int
                            val height: Int
                            LogUtils.d(RecommendManager.getOrCreate().logTag, "${recommandBean.appid} position:${tag} scale:$itemScale, $rWidth, $rHeight, ${rWidth * 1.0 / rHeight}")
                            // When no box is supplied, the view is sized by calculateSize.
                            // Otherwise the animation is fitted inside rWidth x rHeight. Example:
                            // itemScale 2 in a 600x400 box (ratio 1.5) is wider than the box, so
                            // it gets width 600 and height 300. itemScale 1 in the same box gets
                            // height 400 and width 400.
                            if (rHeight == 0f || rWidth == 0f) {
                                val size = calculateSize(itemScale, if (isPortrait) portraitRatio else landscapeRatio)
                                width = size.x
                                height = size.y
                            } else if (itemScale >= rWidth * 1.0 / rHeight) {
                                height = (rWidth / itemScale).toInt()
                                width = rWidth.toInt()
                            } else {
                                width = (itemScale * rHeight).toInt()
                                height = rHeight.toInt()
                            }
                            LogUtils.d(RecommendManager.getOrCreate().logTag, "${recommandBean.appid} position:${tag} result:$width, $height")
                            val layoutParams = svgaView!!.layoutParams
                            layoutParams.width = width
                            layoutParams.height = height
                            svgaView?.layoutParams = layoutParams
                            svgaView?.setImageDrawable(drawable)
                            // If the sound player for this position reports ready, only the bean's
                            // frame_start..frame_end range is played, inside a try so a bad range
                            // is only logged. Otherwise that position's sound is stopped and the
                            // full animation plays.
                            if (SoundManager.find(position)?.isReady() == true) {
                                val intPair = IntPair(recommandBean.frame_start, recommandBean.frame_end)
                                try {
                                    svgaView?.startAnimation(intPair, false)
                                } catch (t: Throwable) {
                                    LogUtils.w(RecommendManager.getOrCreate().logTag, "${recommandBean.appid} position:${tag} svga start error ")
                                }
                            } else {
                                SoundManager.stop(position)
                                svgaView?.startAnimation()
                            }
                            // The callback is set after startAnimation. On each repeat it jumps
                            // back to frame_start, so the loop restarts from the bean's start
                            // frame rather than frame 0.
                            svgaView?.callback = object : SVGACallback {
                                override fun onStep(i: Int, v: Double) {}
                                override fun onFinished() {}
                                override fun onRepeat() {
                                    svgaView?.stepToFrame(recommandBean.frame_start, true)
                                }
                                override fun onPause() {}
                            }
                        }
                        loadEnd()
                    }

                    // Parse failure still calls loadEnd, so the benefit and badge views are
                    // updated even without an animation.
                    override fun onError() {
                        loadEnd()
                    }
                }
            )
        }
    }

    /**
     * 点击回调：通知宿主并打点统计
     */
    override fun onClick(v: View?) {
        // Clicks are ignored entirely while no listener is registered in the shared holder. The
        // fast-click check comes after that, so only real dispatches are throttled.
        if (ClickHandlerHolder.getInstance().clickListener != null) {
            if (ClickUtils.isFastClick()) return
            RecommendSoundPlayer.playSound(SoundType.CLICK)
            // The selection is recorded in RecommendManager before the listener is told, followed
            // by the action event and the exposure click count.
            mRecommendBean?.let { bean ->
                RecommendManager.getOrCreate().setSelectedItem(bean)
                ClickHandlerHolder.getInstance().clickListener?.onSelected(IHRecommendApp.getFromRecommendBean(bean), appInstalled)
                IHRecommendEventUtils.postAppAction(bean.appid, appInstalled)
                RecommendExposureManager.addClick(bean)
            }
        }
    }

    /**
     * 绑定数据并加载内容
     */
    @JvmOverloads
    fun bind(position: Int, recommendBean: RecommandBean.En, isLowMemory: Boolean, width: Float = 0f, height: Float = 0f) {
        this.mRecommendBean = recommendBean
        this.position = position
        // An empty scheme counts as not installed, without querying the package manager.
        appInstalled = !TextUtils.isEmpty(recommendBean.app_scheme) && DeviceUtils2.isAppInstalled(recommendBean.app_scheme)
        // The completion lambda is where the benefit, badge and ad views get updated. Depending on
        // the branch taken in loadMedia, it can run synchronously or after parsing.
        loadMedia(isLowMemory, recommendBean, position, width, height) {
            loadBenefit()
            updateOpenOrDownloadIcon()
            updateAdVisibility()
        }
        setOnClickListener(this)
    }

    /**
     * 根据渠道显示/隐藏广告角标
     */
    fun updateAdVisibility() {
        // The ad badge depends only on AppConfig.appName matching "google" case-insensitively, not
        // on the bound bean.
        adView!!.visibility = if (AppConfig.appName.equals("google", ignoreCase = true)) View.VISIBLE else View.GONE
    }

    /**
     * 设置打开/下载按钮图标（含语言区分）
     */
    fun updateOpenOrDownloadIcon() {
        // Glide is skipped when the context no longer resolves to a live activity, because loading
        // into a destroyed activity would fail.
        val context = getContext() ?: return
        val activity = ContextUtils.findActivity(context) as FragmentActivity?
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            LogUtils.d(RecommendManager.getOrCreate().logTag, "setItemOpenOrDownload activity destroy")
            return
        }
        // There are four artwork choices, from installed versus not installed and CN versus any
        // other language.
        if (appInstalled) {
            if (AppConfig.language == IHLanguageType.CN) {
                Glide.with(this).load(R.drawable.ih_sdk_recommend_pic_free_open_ch).dontAnimate().into(openOrDownloadView!!)
            } else {
                Glide.with(this).load(R.drawable.ih_sdk_recommend_pic_free_open_en).dontAnimate().into(openOrDownloadView!!)
            }
        } else {
            if (AppConfig.language == IHLanguageType.CN) {
                Glide.with(this).load(R.drawable.ih_sdk_recommend_pic_free_download_ch).dontAnimate().into(openOrDownloadView!!)
            } else {
                Glide.with(this).load(R.drawable.ih_sdk_recommend_pic_free_download_en).dontAnimate().into(openOrDownloadView!!)
            }
        }
    }

    /**
     * 载入权益（VIP）状态并更新按钮与文本
     */
    fun loadBenefit() {
        // The benefit data is fetched synchronously through the Router using the bean's appid and
        // scheme as keys.
        val bundle = Bundle()
        bundle.putString("select_appid", "${mRecommendBean!!.appid}")
        bundle.putString("app_scheme", mRecommendBean!!.app_scheme)

        val result = Router.navigateTo("get_benefit_bean", bundle)
        // When the route returns no bundle, nothing is updated, so the benefit views keep whatever
        // state they already had.
        if (result.bundle == null) return

        // A missing map leaves benefitModel with its defaults; remainDayTime and vipType default
        // to 0 when their keys are absent.
        val benefitMap = result.bundle!!.getSerializable("benefit_map") as SerializableMap?
        val vipType = result.bundle!!.getInt("vipType")

        val remainDayTime = result.bundle!!.getInt("remainDayTime")
        val generateUrl = result.bundle!!.getString("generateUrl")
        val benefitModel = RecommendBenefitModel()
        benefitMap?.let {
            if (it.map != null) {
                val dataMap = it.map
                // The Int fields are cast without a null check, so the map must contain bindMobile
                // and type whenever it is present.
                benefitModel.appid = dataMap["appId"] as String?
                benefitModel.url = dataMap["url"] as String?
                benefitModel.nameEn = dataMap["nameEn"] as String?
                benefitModel.nameCn = dataMap["nameCn"] as String?
                benefitModel.bindMobile = dataMap["bindMobile"] as Int
                benefitModel.type = dataMap["type"] as Int
            }
        }
        // Everything shown afterward comes from remainDayTime, vipType, generateUrl and the
        // filled-in model.
        updateBenefitViews(remainDayTime, vipType, generateUrl, benefitModel)
    }

    /**
     * 根据是否拥有剩余权益天数更新 UI
     */
    fun updateBenefitViews(remainDayTime: Int, vipType: Int, generateUrl: String?, benefitModel: RecommendBenefitModel) {
        // A positive remaining-day count swaps the open/download badge for the benefit button, the
        // name line and the expiry line. Zero or a negative count restores the badge and hides all
        // four benefit views.
        if (remainDayTime > 0) {
            openOrDownloadView!!.visibility = GONE
            benefitButton!!.visibility = VISIBLE
            // The detail link is offered only when the benefit has a URL, since openBenefitDetail
            // builds its page address from that URL.
            if (!TextUtils.isEmpty(benefitModel.url)) {
                vipDetailView!!.visibility = VISIBLE
            } else {
                vipDetailView!!.visibility = GONE
            }
            vipNameView!!.visibility = VISIBLE
            vipExpireView!!.visibility = VISIBLE
            // The English name is used only for EN; every other language falls back to the Chinese
            // name.
            val name = if (AppConfig.language == IHLanguageType.EN) benefitModel.nameEn else benefitModel.nameCn
            benefitButton!!.text = String.format(resources.getString(R.string.ih_sdk_recommend_get_vip), name)
            vipDetailView!!.text = resources.getString(R.string.ih_sdk_recommend_one_key_login_detail)
            val title = mRecommendBean!!.app_name + " " + name
            vipNameView!!.text = title
            vipExpireView!!.text = String.format(resources.getString(R.string.ih_sdk_recommend_one_key_login_expire_day), remainDayTime)
            // The listeners capture this bind's benefitModel, generateUrl and title, and they are
            // replaced on each bind that reaches this branch.
            vipDetailView!!.setOnClickListener { openBenefitDetail(this@RecommendItemView, benefitModel, generateUrl, title, it) }
            benefitButton!!.setOnClickListener { onGetBenefitClick(benefitModel, this@RecommendItemView, vipType, it) }
        } else {
            openOrDownloadView!!.visibility = VISIBLE
            benefitButton!!.visibility = GONE
            vipDetailView!!.visibility = GONE
            vipNameView!!.visibility = GONE
            vipExpireView!!.visibility = GONE
        }
    }

    /**
     * 打开权益详情页并统计
     */
    private fun openBenefitDetail(itemView: RecommendItemView, benefitModel: RecommendBenefitModel, generateUrl: String?, title: String, v: View?) {
        // The opened address is the benefit url with generateUrl appended as plain text. A null
        // value on either side is concatenated as text.
        EngineFacade.getInstance().openWithParams(itemView.context, benefitModel.url + generateUrl, RouteParams.Builder()
            .setType(1)
            .setSource(ClickSource.DEFAULT)
            .setTitleBarConfig(IHWebViewTitleBarConfig.Builder().setTitle(title).build())
            .build(), null)
        // The statistics call is wrapped so that any exception it throws is only logged and does
        // not affect the page that was already opened.
        try {
            val map = HashMap<String, Any?>()
            map["appid"] = benefitModel.appid
            StatisticsManager.getSharedInstance().trackEventWithParams("1001003", map)
        } catch (e: Exception) {
            LogUtils.e(e.toString())
        }
    }

    /**
     * 获取权益（必要时触发一键登录），再分发给外部
     */
    private fun onGetBenefitClick(benefitModel: RecommendBenefitModel, itemView: RecommendItemView, vipType: Int, v: View?) {
        var consumeFlag = false
        // When bindMobile is 1, a login is requested in the current orientation first. If
        // showLogin returns true, the click stops there, and the benefit is not dispatched on this
        // click.
        if (benefitModel.bindMobile == 1) {
            val screenDirection = if (itemView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) OrientationType.Landscape else OrientationType.Portrait
            val loginConfig = IHLoginConfig.Builder().setOrientationType(screenDirection).setSupportOverseas(LoginSupportType.MainlandAndOverseas).build()
            consumeFlag = AccountManager.getLoginBase().showLogin((ContextUtils.findActivity(itemView.context) as FragmentActivity?)!!, loginConfig, object : SuccessListener {
                override fun onSuccess(loginResult: ResultMessage) {
                    // Only result code 100004 produces a toast; other login results are not acted
                    // on here.
                    if (loginResult.code == 100004) {
                        ToastUtils.show(loginResult.message)
                    }
                }
            })
        }
        if (consumeFlag) return
        val currentBean = itemView.mRecommendBean!!
        val appScheme = currentBean.app_scheme
        val marketList = currentBean.string
        val appUrl = currentBean.android_url
        // The dialog is dismissed only when the user's vipType differs from the benefit's type;
        // otherwise it stays open while the benefit is handled.
        if (vipType != benefitModel.type) {
            RecommendManager.getOrCreate().dismiss()
        }
        val params = Bundle()
        params.putString("appScheme", appScheme)
        // The market list is copied into an ArrayList because Bundle.putStringArrayList requires
        // that type.
        val markets = ArrayList<String>()
        markets.addAll(marketList)
        params.putStringArrayList("marketList", markets)
        params.putString("appUrl", appUrl)
        params.putString("appId", benefitModel.appid)
        // The app scheme, market list, download URL and benefit appid are handed to whatever
        // handles the "handleGetBenefit" event.
        Router.emit("handleGetBenefit", params)
    }
}
