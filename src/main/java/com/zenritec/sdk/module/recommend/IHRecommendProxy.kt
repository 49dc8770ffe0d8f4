/*
 * Fetches a list of recommended apps from the recommend API, stores each entry's icon, images and
 * animations as local files, caches the result, and shows it either in a full-screen activity or
 * in a floating small, wide or custom grid added to an activity's decor view. Data flows from
 * refresh or fetchAndCacheRecommend into handleRecommendBean, which streams the cn entries and
 * then the en entries on an io thread through prepareAppImages and ends in onRecommendFetched.
 * There, downloadFailed decides between caching the bean and scheduling a retry, and dataLoaded
 * then blocks further refreshes. The views read entries through getRecommendList, which falls back
 * from recommendBean to cachedBean, while viewAdded, gridShown and animating keep a widget from
 * being added twice or toggled mid-animation. initialize starts the first refresh, loads the disk
 * cache and registers for network changes; destroy unregisters and resets the retry and loaded
 * state.
 */
package com.zenritec.sdk.module.recommend

import account.AccountComponent
import app.webview.CloseListener as RecommendActivityCallback
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.messaging.MessageBridge
import io.reactivex.Observable
import io.reactivex.ObservableSource
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.AppInfoHolder
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.ListUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.UrlUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.bean.RecommendViewInfo
import com.zenritec.sdk.module.recommend.ui.RecommendActivity
import com.zenritec.sdk.module.recommend.ui.adapter.RecommendGridAdapter
import com.zenritec.sdk.module.recommend.ui.adapter.RecommendWideAdapter
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils
import download.FailMessageConverter
import download.FileDownloader
import callback.FailableCallback
import loading.LoadingDialog
import locale.LocaleUtils
import app.market.ClickSource
import app.network2.ApiClient
import app.platform2.PlatformComponent
import recommendapi.RecommendApi
import recommendcache.RecommendCacheUpdater
import recommend.RecommendSortCache as RecommendSortHolder
import recommendcallback.RecommendCallback as IHFetchAndCacheRecommendCallback
import recommendcallback.RecommendCheckCallback as IHRecommendAppsCallback
import recommendcallback.BenefitCallback as IHRecommendBenefitCallback
import recommendcallback.RecommendResultHandler as IHRecommendClickListener
import recommendcallback.OnRecommendItemClickListener
import recommend2.RecommendManager
import recommend2.RecommendView
import recommendstate.RecommendActivityHolder
import recommendstate.RecommendActivityState
import recommendstore.RecommendCache
import recommendmode.AppDownloadMode
import recommendtype.RecommendSource
import recommendtype.RecommendViewType
import app.http.subscribeListener as subscribeRequest
import app.router2.Router
import statistics.StatisticsManager
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * One instance holds all of the fetch, cache and view state below, and that state is read and
 * written from the main thread, the io thread that runs the downloads and the ThreadManager
 * background runnables.
 */
class IHRecommendProxy : RecommendView, MessageBridge.MessageReceiver {

    /**
     * Chooses where downloadAsset stores a file: IMAGE goes to the image path and is written with
     * saveImage, SVGA goes to the svga path, and VIDEO and GIF both go to the generic file path
     * and are written with the plain save.
     */
    enum class AssetType {
        IMAGE, SVGA, VIDEO, GIF
    }

    private val TAG = "IHRecommendProxy"
    /**
     * Set by addRecommendView and the custom showRecommendView and cleared by removeRecommendView;
     * item clicks in the grid and the wide list call it with !!, so those clicks rely on a view
     * having been added with a non-null listener.
     */
    private var callback: IHRecommendClickListener? = null
    /**
     * The inflated small or wide widget that is attached to the decor view; removeRecommendView
     * detaches it and sets it back to null.
     */
    private var layoutView: View? = null
    /**
     * The custom overlay built by the positioned showRecommendView; hiding or removing it detaches
     * it from its parent but keeps this reference.
     */
    private var customView: View? = null
    /**
     * Assigned by handleRecommendBean before the downloads start, so while prepareAppImages runs
     * its entries change one by one from remote URLs to local file paths; loadCachedBean fills it
     * from disk only while it is still null.
     */
    private var recommendBean: RecommandBean? = null
    /**
     * Fallback for getRecommendList when recommendBean or its result is null; set from a
     * successful fetch or, when still null, from the disk cache.
     */
    private var cachedBean: RecommandBean? = null
    /**
     * The entry that handleSelectedApp and handleSelectedAppWithMode act on; launchRecommend
     * (through setSelectedItem(null)), addRecommendView and destroy clear it.
     */
    private var currentApp: RecommandBean.En? = null
    /**
     * OLD after launchRecommend and NEW after addRecommendView; while it is still null the click
     * handlers skip the click report.
     */
    private var recommendType: RecommendSource? = null
    /**
     * True while a small, wide or custom view is attached; it stops addRecommendView and the
     * positioned showRecommendView from adding a second one.
     */
    private var viewAdded = false
    private var recyclerView: RecyclerView? = null
    private var viewStyle: RecommendViewType? = null
    /**
     * True while the grid is expanded or the custom overlay is shown; the small and wide tap
     * handlers read it to choose between showing and hiding.
     */
    private var gridShown = false

    /**
     * Set only when a fetch finishes with every download stored, and read first by refresh;
     * cleared by a failed fetch, by the link-expiry reload and by destroy.
     */
    private val dataLoaded = AtomicBoolean(false)
    /**
     * True from the start of handleRecommendBean until its stream completes or fails; refresh
     * drops any new result that arrives while it is set, whereas fetchAndCacheRecommend does not
     * check it.
     */
    private val fetchInProgress = AtomicBoolean(false)
    /**
     * Counts the retry timers scheduled so far; only destroy resets it.
     */
    private val retryCount = AtomicInteger(0)
    /**
     * Cleared at the start of each handleRecommendBean and set by any icon, image, animation or
     * classification icon that could not be stored; onRecommendFetched reads it once the stream
     * completes.
     */
    private val downloadFailed = AtomicBoolean(false)
    /**
     * Holds the pending retry timers so that destroy can cancel them; clear() keeps the container
     * usable for later retries.
     */
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Set before an animation is posted and cleared in its onAnimationEnd; onSmallClick and
     * onWideMoreClick ignore taps while it is set.
     */
    private val animating = AtomicBoolean(false)

    /**
     * Sends an empty FailMessage; the refresh path passes a null callback, so nothing is reported
     * for background refreshes.
     */
    private fun notifyFailure(fetchCallback: IHFetchAndCacheRecommendCallback?) {
        if (fetchCallback != null) {
            fetchCallback.onFail(FailMessage())
        }
    }

    /**
     * Clearing fetchInProgress first lets a later refresh accept a new result; the stream's error
     * handler also notifies the caller's callback after this returns.
     */
    private fun onFetchError(e: Throwable) {
        fetchInProgress.set(false)
        LogUtils.error(e.toString())
        scheduleRetry()
    }

    /**
     * Runs from the stream's completion handler on the io scheduler. A single failed download
     * makes the whole fetch count as not loaded, so the next refresh or retry downloads again,
     * reusing every file that was already stored.
     */
    private fun onRecommendFetched(fetchCallback: IHFetchAndCacheRecommendCallback?) {
        fetchInProgress.set(false)
        if (downloadFailed.get()) {
            // Only the failure branch is posted to the UI thread; the success callback below is
            // called from inside the background runnable.
            ThreadManager.runOnUiThread { notifyFailure(fetchCallback) }
            LogUtils.debug("operation", "fail")
            dataLoaded.set(false)
            scheduleRetry()
        } else {
            LogUtils.debug("operation", "success")
            dataLoaded.set(true)
            ThreadManager.runInBackground(Runnable {
                // Reads recommendBean again inside the runnable; if it is null by then, nothing is
                // cached and the callback is not called.
                val bean = recommendBean ?: return@Runnable
                cachedBean = bean
                // The first successful fetch saves the whole bean plus a sort string built from
                // its cn list; every later fetch merges through RecommendCacheUpdater instead.
                if (RecommendCache.getInstance().getBean() == null) {
                    RecommendCache.getInstance().saveBean(recommendBean!!)
                    RecommendSortHolder.saveSortString(RecommendSortHolder.buildSortString(recommendBean!!.getResult().getCn()))
                } else {
                    RecommendCacheUpdater.update(recommendBean!!)
                }
                if (fetchCallback != null) {
                    fetchCallback.onSuccess(recommendBean!!)
                }
            })
        }
    }

    /**
     * Both mappers ignore their parameter and stream from recommendBean as it stands when flatMap
     * runs.
     */
    private fun toCnApps(it: RecommandBean): ObservableSource<RecommandBean.En> {
        return Observable.fromIterable(recommendBean!!.getResult().getCn())
    }

    private fun toEnApps(it: RecommandBean): ObservableSource<RecommandBean.En> {
        return Observable.fromIterable(recommendBean!!.getResult().getEn())
    }

    /**
     * Entries without an icon thumb URL are filtered out of the stream, so none of their images,
     * animations or gifs are downloaded.
     */
    private fun hasIconUrl(recommendInfo: RecommandBean.En): Boolean {
        return recommendInfo.getIcon_thumb() != null && !TextUtils.isEmpty(recommendInfo.getIcon_thumb().getUrl())
    }

    /**
     * Runs once per entry on the io scheduler and blocks on each download. The icon must be stored
     * or the fetch fails; the title image, static image, svga image and gif are replaced with
     * local paths only when their download succeeds, and downloadAsset flags any that do not.
     */
    private fun prepareAppImages(ab: AtomicBoolean, en: RecommandBean.En) {
        // Keeps the remote icon URL in the icon field, because the url field is overwritten with a
        // local path below.
        en.getIcon_thumb().setIcon(en.getIcon_thumb().getUrl())
        val target = UrlUtils.getImagePath(en.getIcon_thumb().getUrl())
        val localImg = FileUtils.getExistingPath(target)
        // A file already stored for this URL is reused and nothing is downloaded.
        if (!TextUtils.isEmpty(localImg)) {
            en.getIcon_thumb().setUrl(localImg)
        } else {
            // The downloaded bytes go straight to saveImage; an empty returned path means nothing
            // was stored, which fails the whole fetch.
            val savedImg = FileUtils.saveImage(target, FileDownloader.downloadBytes(en.getIcon_thumb().getUrl()))
            if (!TextUtils.isEmpty(savedImg)) {
                en.getIcon_thumb().setUrl(savedImg)
            } else {
                downloadFailed.set(true)
            }
        }
        if (!TextUtils.isEmpty(en.getTitle_image())) {
            val path = downloadAsset(en.getTitle_image(), AssetType.IMAGE)
            if (!TextUtils.isEmpty(path)) {
                en.setTitle_image(path)
            }
        }
        if (!TextUtils.isEmpty(en.getStatic_image())) {
            val path = downloadAsset(en.getStatic_image(), AssetType.IMAGE)
            if (!TextUtils.isEmpty(path)) {
                en.setStatic_image(path)
            }
        }
        if (!TextUtils.isEmpty(en.getImage())) {
            val path = downloadAsset(en.getImage(), AssetType.SVGA)
            if (!TextUtils.isEmpty(path)) {
                en.setImage(path)
            }
        }
        if (!TextUtils.isEmpty(en.getGif())) {
            val path = downloadAsset(en.getGif(), AssetType.GIF)
            if (!TextUtils.isEmpty(path)) {
                en.setGif(path)
            }
        }
        // classification icons are downloaded only once per fetch
        if (recommendBean!!.result.getClassification_ui_open() == 1 && !ab.get()) {
            if (recommendBean!!.result.getClassification() != null && !recommendBean!!.result.getClassification().isEmpty()) {
                for (c in recommendBean!!.result.getClassification()!!) {
                    LogUtils.debug("operation", "start download classification")
                    val savedPath = downloadAsset(c.getCf_icon(), AssetType.IMAGE)
                    if (!TextUtils.isEmpty(savedPath)) {
                        c.setCf_icon(savedPath)
                        continue
                    }
                    this@IHRecommendProxy.downloadFailed.set(true)
                }
                // The flag becomes true only when downloadFailed is still false, which also
                // reflects failures of earlier entries, so after a failure each following entry
                // tries the classification icons again; for example, if the first entry's gif
                // failed, the second entry downloads them once more, though downloadAsset reuses
                // any icon already stored.
                ab.set(!this@IHRecommendProxy.downloadFailed.get())
            }
        }
    }

    /**
     * Returns the local path of the asset: an existing file at the target path is returned at
     * once; otherwise the bytes are downloaded, saved (images through saveImage, everything else
     * through save) and the saved path is returned. On failure it returns null and sets
     * downloadFailed, which makes the current fetch count as failed.
     */
    fun downloadAsset(url: String, type: AssetType): String? {
        LogUtils.debug("operation", "$url :start downloading")
        val target = when (type) {
            AssetType.IMAGE -> UrlUtils.getImagePath(url)
            AssetType.SVGA -> UrlUtils.getSvgaPath(url)
            else -> UrlUtils.getFilePath(url)
        }
        val localPath = FileUtils.getExistingPath(target)
        if (!TextUtils.isEmpty(localPath)) {
            LogUtils.debug("operation", "$url :exist")
            return localPath
        }
        val data = FileDownloader.downloadBytes(url)
        val saved = if (type == AssetType.IMAGE) {
            FileUtils.saveImage(target, data)
        } else {
            FileUtils.save(target, data)
        }
        if (!TextUtils.isEmpty(saved)) {
            LogUtils.debug("operation", "$url :download success")
            return saved
        }
        LogUtils.debug("operation", "$url :download fail")
        this@IHRecommendProxy.downloadFailed.set(true)
        return null
    }

    /**
     * Each call arms its own 8-second timer that runs refresh on the main thread, and timer errors
     * are swallowed. The counter is checked before being incremented, so counts 0 through 5 each
     * schedule a retry and the seventh call onward does nothing: six retries in all until destroy
     * resets the count.
     */
    fun scheduleRetry() {
        if (retryCount.get() > 5) return
        val disposable = Observable.timer(8L, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                // The timed refresh returns at once if a fetch has already succeeded in the
                // meantime.
                refresh()
            }, { })
        compositeDisposable.add(disposable)
        retryCount.addAndGet(1)
    }

    /**
     * The loading-dialog action for the fresh path: it fetches the list, and on success closes the
     * dialog and launches the activity with fromCache false.
     */
    private fun fetchOnCountdown(
        activity: Activity,
        listener: IHRecommendClickListener?,
        activityCallback: RecommendActivityCallback?,
        dialog: LoadingDialog
    ) {
        LogUtils.debug(TAG, "is fetching recommend data")
        fetchAndCacheRecommend(object : IHFetchAndCacheRecommendCallback {
            override fun onSuccess(bean: RecommandBean) {
                dialog.dismiss()
                // Callers of showRecommendView must pass a non-null listener and
                // activityCallback here. A failed fetch only dismisses the dialog and launches
                // nothing.
                launchRecommend(false, bean, activity, listener!!, activityCallback!!)
            }

            override fun onFail(failMessage: FailMessage) {
                dialog.dismiss()
            }
        })
    }

    /**
     * The second block given to LoadingDialog.showFor along with 10000L; it launches from the disk
     * cache with fromCache true and, when nothing is cached, only logs a warning, so the user sees
     * no screen.
     */
    private fun showCachedOnCountdown(
        activity: Activity,
        listener: IHRecommendClickListener?,
        activityCallback: RecommendActivityCallback?
    ) {
        LogUtils.debug(TAG, "fetch recommend countdown")
        val bean = RecommendCache.getInstance().getBean()
        if (bean != null) {
            LogUtils.debug(TAG, "recommendBean:" + bean.result)
            launchRecommend(true, bean, activity, listener!!, activityCallback!!)
        } else {
            LogUtils.warn(TAG, "showRecommendView recommendBean is null")
        }
    }

    /**
     * Returns only the in-memory bean, without falling back to cachedBean; during a fetch its
     * entries may hold a mix of remote URLs and local paths.
     */
    override fun getRecommendBean(): RecommandBean? {
        return recommendBean
    }

    /**
     * Fast repeat clicks and a platform without the rcmd module both return without any feedback;
     * the activity must be non-null because it is dereferenced with !! inside the posted runnable.
     */
    override fun showRecommendView(
        activity: Activity?,
        listener: IHRecommendClickListener?,
        activityCallback: RecommendActivityCallback?
    ) {
        if (ClickUtils.isFastClick()) {
            return
        } else if (!PlatformComponent.getInstance().isModuleSupported("rcmd")) {
            return
        }
        ThreadManager.post(Runnable {
            LoadingDialog.create(activity!!).showFor(true, null, { dialog ->
                fetchOnCountdown(activity, listener, activityCallback, dialog)
            }, 10000L, {
                showCachedOnCountdown(activity, listener, activityCallback)
            })
        })
    }

    /**
     * Records the launch as OLD and clears any earlier selection, then stores the listener and
     * close callback in RecommendActivityHolder so the launched activity can reach them; the
     * classification flag from the bean is passed so the activity can pick its layout.
     */
    fun launchRecommend(
        fromCache: Boolean,
        recommendBean: RecommandBean,
        activity: Activity,
        listener: IHRecommendClickListener,
        activityCallback: RecommendActivityCallback
    ) {
        recommendType = RecommendSource.OLD
        setSelectedItem(null)
        RecommendActivityHolder.getInstance().setClickListener(listener)
        RecommendActivityHolder.getInstance().setActivityCallback(activityCallback)
        RecommendActivity.launchRecommendActivity(activity, fromCache, recommendBean.getResult().getClassification_ui_open())
    }

    /**
     * Closes the activity through an in-process local broadcast whose action is
     * "RecommendActivity"; any exception is only logged.
     */
    override fun dismiss() {
        try {
            sendBroadcastAction("RecommendActivity")
        } catch (e: Exception) {
            LogUtils.error(e.toString())
        }
    }

    /**
     * Does nothing when a view is already attached or when the list for the current language is
     * empty. viewAdded is set before inflation, and only SMALL and WIDE inflate and configure a
     * layout here.
     */
    override fun addRecommendView(
        fragmentActivity: FragmentActivity,
        viewType: RecommendViewType?,
        rightPadding: Int,
        bottomPadding: Int,
        clickListener: IHRecommendClickListener?
    ) {
        if (viewAdded) {
            LogUtils.warn("addRecommendView", "mRecommendView already added!!!")
            return
        }
        if (isRecommendEmpty()) {
            LogUtils.warn("addRecommendView", "recommendApps is empty!!!")
            return
        }
        viewAdded = true
        currentApp = null
        recommendType = RecommendSource.NEW
        this.viewStyle = viewType
        this.callback = clickListener
        // The widget is attached directly to the window's decor view, so it floats above the
        // activity's own content.
        val rootView = fragmentActivity.window.decorView as ViewGroup
        if (viewType == RecommendViewType.SMALL) {
            initSmallView(fragmentActivity, rightPadding, bottomPadding)
        } else if (viewType == RecommendViewType.WIDE) {
            initWideView(fragmentActivity)
            initRecommendWideData()
        }
        // Attached only after configuration, so the padding and visibility posted by initSmallView
        // run once the view is attached and measured.
        rootView.addView(layoutView)
    }

    /**
     * Shows the grid as a full-screen overlay at a caller-given position. It sets both viewAdded
     * and gridShown and marks the style CUSTOM, which makes later hide and remove calls detach the
     * overlay instead of animating it; recommendType and currentApp are left untouched.
     */
    override fun showRecommendView(
        fragmentActivity: FragmentActivity,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        clickListener: IHRecommendClickListener?
    ) {
        if (viewAdded) {
            LogUtils.warn("Recommend", "showRecommendView already added!!!")
            return
        }
        if (gridShown) {
            LogUtils.warn("Recommend", "showRecommendGridView already added!!!")
            return
        }
        if (isRecommendEmpty()) {
            LogUtils.warn("Recommend", "recommendApps is empty!!!")
            return
        }
        gridShown = true
        viewAdded = true
        viewStyle = RecommendViewType.CUSTOM
        callback = clickListener
        val rootView = fragmentActivity.window.decorView as ViewGroup
        customView =
            LayoutInflater.from(fragmentActivity).inflate(R.layout.ih_sdk_recommend_layout_custom_expend_view, rootView, false)
        if (customView != null) {
            // A tap anywhere on the overlay, outside the list items, hides it.
            customView!!.setOnClickListener { view: View? -> onCustomViewClick(fragmentActivity, view) }
        }
        initCustomView(fragmentActivity, x, y, width, height, rootView)
        rootView.addView(customView)
    }

    /**
     * Fills only the fields that are still null, so a bean that a fetch has already assigned is
     * never replaced by the older copy on disk.
     */
    private fun loadCachedBean() {
        val stored = RecommendCache.getInstance().getBean()
        if (cachedBean == null) cachedBean = stored
        if (recommendBean == null) recommendBean = stored
    }

    /**
     * Routes "check_user_benefit" with is_need_map set and hands checkRecommend's result, the app
     * list and the caller's callback to UserBenefitCallback.
     */
    private fun sendCheckBenefit(benefitCallback: IHRecommendBenefitCallback?, checkApps: Boolean, list: List<IHRecommendApp>?) {
        val bundle = Bundle()
        bundle.putBoolean("is_need_map", true)
        Router.navigateForResult("check_user_benefit", bundle, UserBenefitCallback(checkApps, list, benefitCallback))
    }

    /**
     * Uses the dp_14 and dp_34 dimensions as the right and bottom padding of the floating widget.
     */
    override fun addDefaultRecommendView(
        fragmentActivity: FragmentActivity,
        viewType: RecommendViewType?,
        clickListener: IHRecommendClickListener?
    ) {
        addRecommendView(
            fragmentActivity, viewType, fragmentActivity.resources.getDimension(R.dimen.dp_14).toInt(),
            fragmentActivity.resources.getDimension(R.dimen.dp_34).toInt(), clickListener
        )
    }

    /**
     * The pair (-1, -1) keeps the position from the layout; any other pair aligns the list's right
     * edge with x + screenWidth and its bottom edge dp_5 above y. For example, x = 100,
     * screenWidth = 200 and a list 150 wide give view.x = 150; y = 500 and a list 300 high give
     * view.y = 200 minus dp_5. The list is made visible either way.
     */
    private fun positionFloatView(
        x: Float,
        y: Float,
        view: RecyclerView,
        screenWidth: Float,
        context: Context
    ) {
        if (x != -1.0f || y != -1.0f) {
            view.x = x + screenWidth - view.width
            view.y = y - view.height - context.resources.getDimension(R.dimen.dp_5)
        }
        view.visibility = View.VISIBLE
    }

    /**
     * The caller's width is passed on as positionFloatView's screenWidth, and positioning is
     * posted so that the list's width and height are measured first.
     */
    fun initCustomView(
        context: Context,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        rootView: ViewGroup
    ) {
        if (customView != null) {
            val recyclerView = customView!!.findViewById<RecyclerView>(R.id.rv_recommend_app)
            initRecommendGridData(recyclerView)
            customView!!.post { positionFloatView(x, y, recyclerView, width, context) }
        }
    }

    /**
     * Does nothing when the list for the current language is empty, leaving the list without an
     * adapter. An odd count gets a "more" footer, so 5 apps become 6 cells; more than 8 apps widen
     * the list to dp_420 after it is laid out.
     */
    fun initRecommendGridData(recyclerView: RecyclerView) {
        val recommendApps = getRecommendList(AppConfig.language)
        if (recommendApps == null || recommendApps.isEmpty()) {
            return
        }
        val gridAdapter = RecommendGridAdapter()
        val listener: OnRecommendItemClickListener = object : OnRecommendItemClickListener {
            override fun onItemClick(recommendApp: IHRecommendApp) {
                val params1 = HashMap<String, String?>()
                params1["appid"] = recommendApp.getAppId()
                params1["action"] = if (recommendApp.isInstalled) "1" else "0"
                params1["inAllView"] = "1"
                //开始统计
                StatisticsManager.getInstance().trackEventWithParams("1001007", params1)
                // The grid is hidden before the listener runs, so the listener sees the widget
                // already collapsing.
                hideRecommendGridView(recyclerView.context)
                callback!!.onSelected(recommendApp, recommendApp.isInstalled)
            }
        }
        gridAdapter.setOnClickRecommendListener(listener)
        gridAdapter.setRecommendApps(recommendApps)
        recyclerView.adapter = gridAdapter
        if (recommendApps.size % 2 == 1) {
            val footer: View =
                LayoutInflater.from(recyclerView.context).inflate(R.layout.ih_sdk_recommend_item_expend_footer, recyclerView, false)
            val resources = LocaleUtils.getResources()
            (footer.findViewById<View>(R.id.tv_more_apps) as TextView).text =
                resources.getText(R.string.ih_sdk_recommend_more)
            gridAdapter.setFooterView(footer)
        }
        if (recommendApps.size > 8) {
            recyclerView.post { setRecyclerWidth(recyclerView) }
        }
    }

    /**
     * Only the width changes; setting the layout params again is what makes the new width take
     * effect.
     */
    private fun setRecyclerWidth(view: RecyclerView) {
        val layoutParams = view.layoutParams
        layoutParams.width = view.context.resources.getDimension(R.dimen.dp_420).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * The padding is applied and the view made visible only in a posted task, after the view has
     * been attached and laid out; the container tap toggles the grid.
     */
    fun initSmallView(
        activity: FragmentActivity,
        rightPadding: Int,
        bottomPadding: Int
    ) {
        val rootView = activity.window.decorView as ViewGroup
        layoutView = LayoutInflater.from(activity).inflate(R.layout.ih_sdk_recommend_layout_small, rootView, false)
        val lmmLayout =
            if (layoutView == null) null else layoutView!!.findViewById<LinearLayout>(R.id.ll_recommend_float_container)
        layoutView?.post { applyFloatPadding(rightPadding, bottomPadding) }
        val floatButton = if (layoutView == null) null else layoutView!!.findViewById<TextView>(R.id.btn_recommend_float)
        floatButton?.text = LocaleUtils.getResources().getText(R.string.ih_sdk_recommend_wide_button_text)
        lmmLayout?.setOnClickListener { v: View? -> onSmallClick(activity, v) }
    }

    /**
     * Builds the collapsed state of the wide widget: the animated icon is decoded from the bundled
     * recommend_icon.svga (decode errors are ignored), the left arrow is shown and the right one
     * hidden, and the button text is sized sp_9 for EN and sp_10 for any other language.
     */
    fun initWideView(activity: FragmentActivity) {
        val rootView = activity.window.decorView as ViewGroup
        layoutView = LayoutInflater.from(activity).inflate(R.layout.ih_sdk_recommend_layout_wide, rootView, false)
        val svgaView = layoutView?.findViewById<SVGAImageView>(R.id.svga_recommend_icon)
        SVGAParser.shareParser().decodeFromAssets("recommend_icon.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaView?.setVideoItem(videoItem)
                svgaView?.startAnimation()
            }

            override fun onError() {
            }
        })
        val moreLayout = layoutView?.findViewById<View>(R.id.ll_more)
        val resources = LocaleUtils.getResources()
        val moreText = layoutView?.findViewById<TextView>(R.id.tv_more)
        moreText?.text = resources.getText(R.string.ih_sdk_recommend_wide_more_text)
        val floatButton = layoutView?.findViewById<TextView>(R.id.btn_recommend_float)
        layoutView?.findViewById<View>(R.id.iv_more_left_arraw)?.visibility = View.VISIBLE
        layoutView?.findViewById<View>(R.id.iv_more_right_arraw)?.visibility = View.GONE
        floatButton?.text = LocaleUtils.getResources().getText(R.string.ih_sdk_recommend_wide_button_text)
        if (AppConfig.language === IHLanguageType.EN) {
            floatButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_9))
        } else {
            floatButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_10))
        }
        moreLayout?.setOnClickListener { v: View? -> onWideMoreClick(activity, v) }
    }

    /**
     * Slides the list right and down by its own width and height over 200 ms, then hides it and
     * clears animating so taps are accepted again.
     */
    private fun animateCollapse(view: View) {
        val width = view.width
        val height = view.height
        val animX = ObjectAnimator.ofFloat(view, "translationX", 0f, width.toFloat())
        val animY = ObjectAnimator.ofFloat(view, "translationY", 0f, height.toFloat())
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animX, animY)
        animatorSet.duration = 200
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                animating.set(false)
            }
        })
        animatorSet.start()
    }

    /**
     * animating is set before posting, so taps are already blocked while the view waits to be
     * measured.
     */
    fun collapseSmall(view: View) {
        animating.set(true)
        view.post { animateCollapse(view) }
    }

    /**
     * Stores the bean even when its result is null, in which case it returns before the flags or
     * downloads are touched. Otherwise it marks a fetch in progress, schedules a reload when store
     * links expire, and starts the download stream whose end decides the outcome.
     */
    @SuppressLint("CheckResult")
    fun handleRecommendBean(bean: RecommandBean, fetchCallback: IHFetchAndCacheRecommendCallback?) {
        recommendBean = bean
        if (bean.getResult() == null) return
        fetchInProgress.set(true)
        downloadFailed.set(false)
        if (recommendBean!!.getResult().getCn() != null && !recommendBean!!.getResult().getCn().isEmpty()) {
            for (en in recommendBean!!.getResult().getCn()) {
                en.getHuaweiAgdLinks()
            }
            // earliest expiry of the store links decides when the list is reloaded
            var minExpire = -1L
            // Only the two channels whose link lists carry expiry times are scanned, each reading
            // its own link list; for any other channel minExpire stays -1 and no reload is
            // scheduled.
            if ("huawei".equals(AppConfig.channel, true)) {
                for (en in recommendBean!!.getResult().getCn()) {
                    if (en.getHuaweiAgdLinks() != null) {
                        for (agd in en.getHuaweiAgdLinks()) {
                            // -1 marks that no link has been seen yet; for expiry times 5000 and
                            // 3000 the first sets minExpire to 5000 and the second lowers it to
                            // 3000.
                            if (minExpire == -1L) {
                                minExpire = agd.getExpireTimes()
                            } else if (agd.getExpireTimes() < minExpire) {
                                minExpire = agd.getExpireTimes()
                            }
                        }
                    }
                }
            } else if ("oppo".equals(AppConfig.channel, true)) {
                for (en in recommendBean!!.getResult().getCn()) {
                    if (en.getOppoAgdLinks() != null) {
                        for (agd in en.getOppoAgdLinks()) {
                            if (minExpire == -1L) {
                                minExpire = agd.getExpireTimes()
                            } else if (agd.getExpireTimes() < minExpire) {
                                minExpire = agd.getExpireTimes()
                            }
                        }
                    }
                }
            }
            // The pending reload is cancelled by key first, so each fetch leaves at most one
            // reload scheduled, and it uses the earliest expiry as its delay.
            if (minExpire > 0L) {
                ThreadManager.cancelByKey("reload_recommend")
                ThreadManager.postDelayedByKey("reload_recommend", Runnable {
                    // dataLoaded is cleared before refresh, otherwise the reload's refresh would
                    // return at once.
                    dataLoaded.set(false)
                    refresh()
                }, minExpire)
            }
        }
        val cnFlow = Observable.just(recommendBean)
            .flatMap { t -> toCnApps(t) }
        val enFlow = Observable.just(recommendBean)
            .flatMap { t -> toEnApps(t) }
        val ab = AtomicBoolean(false)
        // concat subscribes to the en stream only after the cn stream ends, so every cn entry is
        // processed before any en entry, and the io scheduler runs the blocking downloads one
        // entry at a time.
        Observable.concat(cnFlow, enFlow)
            .filter { recommendInfo -> hasIconUrl(recommendInfo) }
            .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ recommendInfo ->
                prepareAppImages(ab, recommendInfo)
            }, { t ->
                onFetchError(t)
                ThreadManager.runOnUiThread { notifyFailure(fetchCallback) }
            }, {
                onRecommendFetched(fetchCallback)
            })
    }

    /**
     * Synchronized on the instance so two refreshes cannot build requests at once; the result is
     * handled on the request's callback, which re-checks the flags under a lock on dataLoaded.
     */
    @Synchronized
    fun refresh() {
        // Once a fetch has completed with every download stored, later calls such as network
        // changes and retries do nothing until destroy() or the link-expiry reload clears
        // dataLoaded.
        if (dataLoaded.get()) {
            return
        }
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        // Sends "android" when the environment reports type 1 or type "3", and otherwise
        // "android-Pad" or "android-Phone" depending on the device.
        val sdkType = if (!SdkEnvironment.instance.isSdkType1(AppUtils.getApp())) {
            if (SdkEnvironment.instance.getSdkType(AppUtils.getApp()) != "3") {
                if (DeviceUtils.isPad(AppUtils.getApp())) "android-Pad" else "android-Phone"
            } else {
                "android"
            }
        } else {
            "android"
        }
        // An empty token is sent as null rather than as an empty string.
        val token = if (!TextUtils.isEmpty(AccountComponent.getInstance().getToken())) AccountComponent.getInstance().getToken() else null
        api.getRecommendList(sdkType, token).subscribeRequest(object : FailableCallback<RecommandBean.Result?> {
            override fun onSuccess(result: RecommandBean.Result?) {
                // A null result is dropped without scheduling a retry.
                if (result == null) {
                    return
                }
                synchronized(this@IHRecommendProxy.dataLoaded) {
                    // Checking again under the lock drops a result that arrives after another
                    // fetch has already succeeded or while one is still downloading.
                    if (dataLoaded.get()) {
                        return
                    }
                    if (fetchInProgress.get()) {
                        return
                    }
                    val recommandBean = RecommandBean()
                    recommandBean.result = result
                    recommandBean.setCode(0)
                    handleRecommendBean(recommandBean, null)
                }
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                // Only a failed request retries; a successful response with a null result does
                // not.
                scheduleRetry()
            }
        })
    }

    /**
     * SMALL is 62 by 30 dp and WIDE is 74 by 284 dp, converted to pixels; any other type, null
     * included, yields 0 by 0.
     */
    override fun getRecommendViewInfo(viewType: RecommendViewType?): RecommendViewInfo {
        var height = 0
        var width = 0
        when (viewType) {
            RecommendViewType.SMALL -> {
                width = ActivityHelper.dp2px(AppUtils.getApp(), 62.0f)
                height = ActivityHelper.dp2px(AppUtils.getApp(), 30.0f)
            }

            RecommendViewType.WIDE -> {
                width = ActivityHelper.dp2px(AppUtils.getApp(), 74.0f)
                height = ActivityHelper.dp2px(AppUtils.getApp(), 284.0f)
            }

            else -> {}
        }
        return RecommendViewInfo(width, height)
    }

    override fun initialize(context: Context) {
        // The provider answers market-link queries only from recommendBean, returning null until a
        // fetch or the disk cache has filled it.
        ClickSource.setMarketLinkProvider(object : ClickSource.MarketLinkProvider {
            override fun getMarketLink(packageName: String): Pair<String?, List<String>?>? {
                if (recommendBean == null) {
                    return null
                }
                if (recommendBean!!.result == null) {
                    return null
                }
                // Same rule as checkRecommend: cn only for CN with a non-empty cn list,
                // otherwise en.
                val apps = if (AppConfig.language === IHLanguageType.CN &&
                    recommendBean!!.result.getCn().isNotEmpty()
                ) {
                    recommendBean!!.result.getCn()
                } else if (AppConfig.language === IHLanguageType.EN &&
                    recommendBean!!.result.getEn().isNotEmpty()
                ) {
                    recommendBean!!.result.getEn()
                } else if (AppConfig.language === IHLanguageType.EN) {
                    recommendBean!!.result.getEn()
                } else {
                    recommendBean!!.result.getEn()
                }
                // A package name is matched against app_scheme ignoring case; no match returns
                // null.
                if (apps == null || apps.isEmpty()) return null
                val target = apps.firstOrNull { packageName.equals(it.app_scheme, true) }
                    ?: return null

                // When the SDK type is "3", the speaker package URL is returned with a null second
                // value; otherwise the entry needs a non-empty getString(), or null is returned,
                // and the channel chooses the first value while getString() is always the second.
                return when {
                    SdkEnvironment.instance.getSdkType(AppUtils.getApp()) == "3" -> {
                        Pair(target.getSpeaker_pkg_url(), null)
                    }

                    target.getString().isNotEmpty() -> {
                        when {
                            "huawei".equals(AppConfig.channel, true) &&
                                    target.getHuaweiAgdLinks() != null &&
                                    target.getHuaweiAgdLinks().isNotEmpty() -> {
                                // For the first channel only a link whose detail type equals
                                // AUTO_DOWNLOAD_FOR_DEFAULT counts, and the whole lookup returns
                                // null when none does; the second channel simply takes its first
                                // link.
                                val agd = target.getHuaweiAgdLinks().firstOrNull {
                                    AppDownloadMode.AUTO_DOWNLOAD_FOR_DEFAULT.getValue() == it.getDetailType()
                                } ?: return null
                                Pair(agd.getLink(), target.getString())
                            }

                            "oppo".equals(AppConfig.channel, true) &&
                                    target.getOppoAgdLinks() != null &&
                                    target.getOppoAgdLinks().isNotEmpty() -> {
                                Pair(target.getOppoAgdLinks()[0].getLink(), target.getString())
                            }

                            "funbook".equals(AppConfig.channel, true) -> {
                                Pair(target.getFunBookStoreId(), target.getString())
                            }

                            "xiaomi".equals(
                                AppConfig.channel,
                                true
                            ) || "honor".equals(AppConfig.channel, true) ->
                                Pair(
                                    if (target.deeplink.isNullOrEmpty())
                                        ""
                                    else
                                        target.deeplink,
                                    target.getString()
                                )

                            else -> Pair("", target.getString())
                        }
                    }

                    else -> null
                }
            }
        })
        // The registration makes onReceive call refresh after a network change; destroy removes
        // it.
        Router.register("ih_sdk_action_network_changed", this)
        // The first fetch starts before the disk cache is loaded, and loadCachedBean's null checks
        // keep a fetched bean from being overwritten.
        refresh()
        // The cached bean is loaded off the main thread and fills recommendBean and cachedBean
        // only where no fetch has set them yet.
        ThreadManager.runInBackground(Runnable { loadCachedBean() })
    }

    /**
     * Toggles the grid from the small widget and reports a show event only when the grid opens;
     * taps during an animation are ignored.
     */
    private fun onSmallClick(activity: FragmentActivity, v: View?) {
        if (animating.get()) return
        if (gridShown) {
            hideRecommendGridView(activity)
        } else {
            showRecommendGridView(activity)
            reportShow()
        }
    }

    /**
     * Same toggle for the wide widget's "more" area, except that closing the grid also reports a
     * separate event.
     */
    private fun onWideMoreClick(activity: FragmentActivity, v: View?) {
        if (animating.get()) return
        if (gridShown) {
            hideRecommendGridView(activity)
            StatisticsManager.getInstance().onEvent("1001006")
        } else {
            showRecommendGridView(activity)
            reportShow()
        }
    }

    private fun onCustomViewClick(activity: FragmentActivity, v: View?) {
        hideRecommendGridView(activity)
    }

    override fun setSelectedItem(app: RecommandBean.En?) {
        currentApp = app
    }

    /**
     * The mode argument does not change the outcome. An installed app is launched; otherwise,
     * unless the SDK type is "3", an entry with an empty getString() opens its android_url;
     * everything else opens the market page for its app_scheme.
     */
    override fun handleSelectedAppWithMode(type: AppDownloadMode) {
        val app = currentApp
        if (app != null) {
            LogUtils.debug("dev", "recommend:$app")
            // Installation is checked before the click report, but the report is sent either way
            // when the source is known.
            val installed = AppInfoHolder.isAppInstalled(currentApp!!.getApp_scheme())
            val source = recommendType
            if (source != null) IHRecommendEventUtils.reportAppClick(source, app)
            if (installed) {
                ClickSource.launchApp(app.getApp_scheme())
                return
            }
            if (SdkEnvironment.instance.getSdkType(AppUtils.getApp()) != "3") {
                if (app.getString().isEmpty()) {
                    ClickSource.openUrl(app.getAndroid_url())
                    return
                }
            }
            ClickSource.openMarket(app.getApp_scheme())
        }
    }

    /**
     * Follows the same launch, URL or market order as handleSelectedAppWithMode.
     */
    override fun handleSelectedApp() {
        val app = currentApp
        if (app != null) {
            val installed = AppInfoHolder.isAppInstalled(app.getApp_scheme())
            val params = HashMap<String, Any?>()
            params["appid"] = app.getAppid().toString()
            params["action"] = app.isInstalled
            val source = recommendType
            if (source != null) IHRecommendEventUtils.reportAppClick(source, app)
            if (installed) {
                ClickSource.launchApp(app.getApp_scheme())
                return
            }
            if (SdkEnvironment.instance.getSdkType(AppUtils.getApp()) != "3") {
                if (app.getString().isEmpty()) {
                    ClickSource.openUrl(app.getAndroid_url())
                    return
                }
            }
            ClickSource.openMarket(app.getApp_scheme())
        }
    }

    /**
     * An installed package is launched directly. Otherwise only the cn list is searched, whatever
     * the current language; an empty or missing list triggers a refresh and shows the empty-info
     * message, and an unmatched package shows a mismatch message.
     */
    override fun launchOrDownload(packageName: String) {
        if (AppInfoHolder.isAppInstalled(packageName)) {
            ClickSource.launchApp(packageName)
        } else {
            if (recommendBean == null || recommendBean!!.result == null || recommendBean!!.result.getCn()
                    .isEmpty()
            ) {
                refresh()
                ToastUtils.show(R.string.ih_sdk_recommend_info_empty)
                return
            }
            for (en in recommendBean!!.result.getCn()) {
                if (packageName.equals(en.app_scheme, true)) {
                    // An empty getString() means the entry is opened through its android_url
                    // instead of the market.
                    if (en.getString().isEmpty()) ClickSource.openUrl(en.getAndroid_url()) else ClickSource.openMarket(
                        en.getApp_scheme()
                    )
                    return
                }
            }
            ToastUtils.show(R.string.ih_sdk_recommend_package_not_match)
        }
    }

    /**
     * Same lookup as launchOrDownload without the installed check, and it shows a different
     * message when no cn entry matches.
     */
    override fun downloadApp(packageName: String) {
        if (recommendBean == null || recommendBean!!.result == null || recommendBean!!.result.getCn()
                .isEmpty()
        ) {
            refresh()
            ToastUtils.show(R.string.ih_sdk_recommend_info_empty)
            return
        }
        for (en in recommendBean!!.result.getCn()) {
            if (packageName.equals(en.app_scheme, true)) {
                if (en.getString().isEmpty()) {
                    ClickSource.openUrl(en.getAndroid_url())
                } else {
                    ClickSource.openMarket(en.getApp_scheme())
                }
                return
            }
        }
        ToastUtils.show(R.string.ih_sdk_recommend_operation_huawei_adg_package_not_match)
    }

    /**
     * Only the network-change action is handled; a refresh after a successful fetch returns at
     * once because dataLoaded is set.
     */
    override fun onReceive(action: String, bundle: Bundle?) {
        if (action == "ih_sdk_action_network_changed") {
            refresh()
        }
    }

    /**
     * Never downloads; a missing package only shows a message.
     */
    override fun launchApp(packageName: String) {
        if (AppInfoHolder.isAppInstalled(packageName)) {
            ClickSource.launchApp(packageName)
        } else {
            ToastUtils.show(R.string.ih_sdk_recommend_package_not_install)
        }
    }

    /**
     * Decides only on whether the package is installed: launch if so, otherwise open its market
     * page.
     */
    override fun downloadOrOpenApp(type: AppDownloadMode, packageName: String) {
        if (AppInfoHolder.isAppInstalled(packageName)) {
            ClickSource.launchApp(packageName)
        } else {
            ClickSource.openMarket(packageName)
        }
    }

    /**
     * Sends the same request as refresh but skips the dataLoaded and fetchInProgress checks, so it
     * always starts a new download pass and reports through the given callback. A null result
     * calls neither onSuccess nor onFail.
     */
    override fun fetchAndCacheRecommend(ihFetchAndCacheRecommendCallback: IHFetchAndCacheRecommendCallback) {
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        val sdkType = if (!SdkEnvironment.instance.isSdkType1(AppUtils.getApp())) {
            if (SdkEnvironment.instance.getSdkType(AppUtils.getApp()) != "3") {
                if (DeviceUtils.isPad(AppUtils.getApp())) "android-Pad" else "android-Phone"
            } else {
                "android"
            }
        } else {
            "android"
        }
        val token = if (!TextUtils.isEmpty(AccountComponent.getInstance().getToken())) AccountComponent.getInstance().getToken() else null
        api.getRecommendList(sdkType, token).subscribeRequest(object : FailableCallback<RecommandBean.Result?> {
            override fun onSuccess(result: RecommandBean.Result?) {
                if (result == null) return
                val recommandBean = RecommandBean()
                recommandBean.result = result
                recommandBean.setCode(0)
                handleRecommendBean(recommandBean, ihFetchAndCacheRecommendCallback)
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                ihFetchAndCacheRecommendCallback.onFail(FailMessageConverter.convert(failMessage))
            }
        })
    }

    /**
     * Runs checkRecommend and passes its success flag and list unchanged into the benefit route.
     */
    override fun checkUserBenefit(benefitCallback: IHRecommendBenefitCallback?) {
        checkRecommend(object : IHRecommendAppsCallback {
            override fun onResult(success: Boolean, apps: List<IHRecommendApp>?) {
                sendCheckBenefit(benefitCallback, success, apps)
            }
        })
    }

    /**
     * Keeps only entries whose assets are already stored under rootPath. For SDK type "3" the gif
     * alone must be local and the icon is not checked; otherwise the icon and the svga image must
     * both be local.
     */
    fun buildRecommendApps(rootPath: String, list: List<RecommandBean.En>): MutableList<IHRecommendApp> {
        val apps = ArrayList<IHRecommendApp>()
        for (en in list) {
            if (SdkEnvironment.instance.getSdkType(AppUtils.getApp()) == "3") {
                if (!TextUtils.isEmpty(en.getGif())) {
                    if (en.getGif().contains(rootPath) && FileUtils.exists(en.getGif())) {
                        val app = IHRecommendApp()
                        app.setAppId(en.getAppid().toString())
                        app.setIconImagePath(en.getIcon_thumb().getUrl())
                        app.setInstalled(AppInfoHolder.isAppInstalled(en.getApp_scheme()))
                        app.setTitleImagePath(en.getTitle_image())
                        app.setImagePath(en.getImage())
                        app.setKeyFrame(en.getImage_key_frame())
                        app.setStandbyFrameStart(en.getFrame_start())
                        app.setStandbyFrameEnd(en.getFrame_end())
                        app.setAppName(en.getApp_name())
                        app.setAppScheme(en.getApp_scheme())
                        app.setTitle(en.getTitle())
                        app.setSubtitle(en.getSubtitle())
                        app.setGif(en.getGif())
                        apps.add(app)
                    }
                }
                continue
            }
            // both the icon and the animation must already be stored locally
            var readyCount = if (en.getIcon_thumb() != null && !TextUtils.isEmpty(en.getIcon_thumb().getUrl())) {
                val url = en.getIcon_thumb().getUrl()!!
                if (url.contains(rootPath) && FileUtils.exists(url)) 1 else 0
            } else {
                0
            }
            if (!TextUtils.isEmpty(en.getImage())) {
                if (en.getImage().contains(rootPath) && FileUtils.exists(en.getImage())) {
                    readyCount++
                }
            }
            if (readyCount == 2) {
                val app = IHRecommendApp()
                app.setAppId(en.getAppid().toString())
                app.setIconImagePath(en.getIcon_thumb().getUrl())
                app.setInstalled(AppInfoHolder.isAppInstalled(en.getApp_scheme()))
                app.setTitleImagePath(en.getTitle_image())
                app.setImagePath(en.getImage())
                app.setKeyFrame(en.getImage_key_frame())
                app.setStandbyFrameStart(en.getFrame_start())
                app.setStandbyFrameEnd(en.getFrame_end())
                app.setAppName(en.getApp_name())
                app.setAppScheme(en.getApp_scheme())
                app.setTitle(en.getTitle())
                app.setSubtitle(en.getSubtitle())
                apps.add(app)
            }
        }
        return apps
    }

    /**
     * A null callback ends the call without any answer; every other path calls onResult exactly
     * once. The list is picked by language in the same way as getRecommendList.
     */
    override fun checkRecommend(appsCallback: IHRecommendAppsCallback?) {
        if (appsCallback == null) {
            return
        }
        if (!PlatformComponent.getInstance().isModuleSupported("rcmd")) {
            appsCallback.onResult(false, null)
            return
        }
        val fileDir = FileUtils.getRootDir()
        var recommandList: MutableList<IHRecommendApp>? = null
        var isAllFileDone = false
        var classificationOpen = false
        if (recommendBean != null && recommendBean!!.getResult() != null) {
            val imagePath = fileDir.absolutePath
            val defaultRecommandList: List<RecommandBean.En> =
                if (AppConfig.language === IHLanguageType.CN && !ListUtils.isEmpty(recommendBean!!.getResult().getCn())) {
                    recommendBean!!.getResult().getCn()
                } else if (AppConfig.language === IHLanguageType.EN && !ListUtils.isEmpty(recommendBean!!.getResult().getEn())) {
                    recommendBean!!.getResult().getEn()
                } else {
                    recommendBean!!.getResult().getEn()
                }
            recommandList = buildRecommendApps(imagePath, defaultRecommandList)
            // With classification enabled, every classification icon must be a stored local file;
            // for example, 3 classifications with 2 stored icons make the answer false even when
            // the app list is ready.
            if (recommendBean!!.getResult().getClassification_ui_open() == 1) {
                var count = 0
                for (c in recommendBean!!.result.getClassification()) {
                    if ((!TextUtils.isEmpty(c.getCf_icon()) &&
                                c.getCf_icon().contains(imagePath)) &&
                        FileUtils.exists(c.getCf_icon())) {
                        count++
                    }
                }
                isAllFileDone = recommendBean!!.result.getClassification().size == count
                classificationOpen = true
            }
        }
        // An empty list is reported as failure even when classification is complete.
        if (recommandList == null || ListUtils.isEmpty(recommandList)) {
            appsCallback.onResult(false, null)
        } else if (classificationOpen && !isAllFileDone) {
            appsCallback.onResult(false, null)
        } else {
            appsCallback.onResult(true, recommandList)
        }
    }

    /**
     * Returns RecommendManager's simple class name, not the TAG field that the companion's
     * getLogTag returns.
     */
    override fun getLogTag() = RecommendManager::class.java.simpleName

    /**
     * Taps on the dimmed background around the grid hide it; the list items handle their own taps.
     */
    private fun onGridClick(activity: FragmentActivity, v: View?) {
        hideRecommendGridView(activity)
    }

    /**
     * The CUSTOM style only detaches the overlay; any other style detaches and drops layoutView.
     * All view flags and the callback are reset, so a new view can be added afterwards.
     */
    override fun removeRecommendView(fragmentActivity: FragmentActivity) {
        if (viewStyle == RecommendViewType.CUSTOM) {
            if (customView != null && customView!!.parent != null) {
                (customView!!.parent as ViewGroup).removeView(customView)
            }
        } else {
            val rootView = fragmentActivity.window.decorView as ViewGroup
            if (layoutView != null) {
                rootView.removeView(layoutView!!)
                layoutView = null
            }
        }
        recyclerView = null
        callback = null
        viewAdded = false
        gridShown = false
    }

    /**
     * Goes through getRecommendList, which also rewrites each entry's installed flag as a side
     * effect.
     */
    fun isRecommendEmpty(): Boolean {
        val list = getRecommendList(AppConfig.language)
        return list == null || list.isEmpty()
    }

    /**
     * Does nothing when the grid is already open or the list is empty. It fills the grid again on
     * every show, changes the wide labels to cancel, slides the list in, and dims the widget with
     * a clickable background so taps do not reach the activity underneath.
     */
    fun showRecommendGridView(activity: FragmentActivity) {
        if (gridShown) {
            LogUtils.warn("Recommend", "showRecommendGridView already added!!!")
            return
        }
        if (isRecommendEmpty()) {
            LogUtils.warn("Recommend", "recommendApps is empty!!!")
            return
        }
        gridShown = true
        recyclerView = layoutView?.findViewById<RecyclerView>(R.id.rv_recommend_app)
        layoutView?.setOnClickListener {
            onGridClick(activity, it)
        }
        recyclerView?.let {
            initRecommendGridData(it)
        }
        if (viewStyle == RecommendViewType.WIDE) {
            (layoutView?.findViewById<View>(R.id.tv_more) as TextView?)?.text = LocaleUtils.getResources().getText(R.string.ih_sdk_recommend_cancel)
            layoutView!!.findViewById<View>(R.id.iv_more_left_arraw).visibility = View.GONE
            layoutView!!.findViewById<View>(R.id.iv_more_right_arraw).visibility = View.VISIBLE
            recyclerView?.let {
                showWide(it)
            }
        } else {
            recyclerView?.let {
                expandSmall(it)
            }
        }

        layoutView?.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_88000000))
        layoutView?.isClickable = true
        layoutView?.isFocusable = true
    }

    /**
     * Sets animating before posting, so the slide-in starts only after the list is measured and
     * taps are blocked in the meantime.
     */
    fun expandSmall(view: View) {
        animating.set(true)
        view.post { animateExpand(view) }
    }

    fun showWide(view: View) {
        animating.set(true)
        view.post { animateShowX(view) }
    }

    /**
     * Slides in from the right by the view's own width to its resting position over 200 ms, making
     * it visible as the slide starts.
     */
    private fun animateShowX(view: View) {
        val width = view.width
        view.height
        val animX = ObjectAnimator.ofFloat(view, "translationX", width.toFloat(), 0f)
        animX.duration = 200
        animX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                animating.set(false)
            }
        })
        animX.start()
    }

    /**
     * The reverse of animateShowX: slides right by the view's width and hides the view when the
     * slide ends.
     */
    private fun animateHideX(view: View) {
        val width = view.width
        view.height
        val animX = ObjectAnimator.ofFloat(view, "translationX", 0f, width.toFloat())
        animX.duration = 200
        animX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                animating.set(false)
            }
        })
        animX.start()
    }

    /**
     * Slides in from the bottom-right corner, using the view's own width and height as the
     * offsets, over 200 ms.
     */
    private fun animateExpand(view: View) {
        val width = view.width
        val height = view.height
        val animX = ObjectAnimator.ofFloat(view, "translationX", width.toFloat(), 0f)
        val animY = ObjectAnimator.ofFloat(view, "translationY", height.toFloat(), 0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animX, animY)
        animatorSet.duration = 200
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                animating.set(false)
            }
        })
        animatorSet.start()
    }

    /**
     * CUSTOM detaches the overlay and clears viewAdded, so another custom show is allowed; SMALL
     * removes the dim and collapses; any other style is treated as WIDE and restores the "more"
     * label and arrows before sliding out. gridShown is cleared at once, while the animation is
     * still running.
     */
    fun hideRecommendGridView(context: Context) {
        if (viewStyle == RecommendViewType.CUSTOM) {
            if (customView != null && customView!!.parent != null) {
                (customView!!.parent as ViewGroup).removeView(customView)
            }
            viewAdded = false
        } else if (viewStyle == RecommendViewType.SMALL) {
            layoutView?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            layoutView?.isClickable = false
            layoutView?.isFocusable = false
            recyclerView?.let {
                collapseSmall(it)
            }
        } else {
            val view = layoutView
            if (view != null) {
                (view.findViewById<View>(R.id.tv_more) as TextView).text = LocaleUtils.getResources().getText(R.string.ih_sdk_recommend_wide_more_text)
                view.findViewById<View>(R.id.iv_more_left_arraw).visibility = View.VISIBLE
                view.findViewById<View>(R.id.iv_more_right_arraw).visibility = View.GONE
                view.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
                view.isClickable = false
                view.isFocusable = false
            }
            recyclerView?.let {
                hideWide(it)
            }
        }
        gridShown = false
    }

    fun hideWide(view: View) {
        animating.set(true)
        view.post { animateHideX(view) }
    }

    /**
     * Reports only the full-screen activity's state, not the floating views.
     */
    override fun isRecommendShowing(): Boolean {
        return RecommendActivityState.isShowing()
    }

    private fun applyFloatPadding(rightPadding: Int, bottomPadding: Int) {
        layoutView?.setPadding(0, 0, rightPadding, bottomPadding)
        layoutView?.visibility = View.VISIBLE
    }

    /**
     * Uses LocalBroadcastManager, so the intent reaches receivers registered in this process only.
     */
    fun sendBroadcastAction(action: String) {
        val intent = Intent()
        intent.action = action
        LocalBroadcastManager.getInstance(AppUtils.getApp().applicationContext).sendBroadcast(intent)
    }

    /**
     * Allows the next refresh to fetch again, restores the six retries and cancels pending retry
     * timers; the beans and any attached views are left as they are.
     */
    override fun destroy() {
        Router.unregister("ih_sdk_action_network_changed", this)
        dataLoaded.set(false)
        currentApp = null
        retryCount.set(0)
        compositeDisposable.clear()
    }

    /**
     * Returns null only when neither bean has a result, and an empty list when the chosen language
     * list is empty. Every language other than CN reads the en list, and each entry's installed
     * flag is set from the device before it is returned.
     */
    override fun getRecommendList(type: IHLanguageType?): List<RecommandBean.En>? {
        var list: List<RecommandBean.En?>? = null
        val bean: RecommandBean?
        if (recommendBean != null && recommendBean!!.getResult() != null) {
            bean = recommendBean
        } else {
            if (cachedBean == null) {
                return null
            }
            if (cachedBean!!.getResult() == null) {
                return null
            }
            bean = cachedBean
        }
        val result = ArrayList<RecommandBean.En>()
        if (type == IHLanguageType.CN) {
            list = bean?.getResult()?.getCn()
        } else if (type == IHLanguageType.EN) {
            list = bean?.getResult()?.getEn()
        } else {
            list = bean?.getResult()?.getEn()
        }
        if (!ListUtils.isEmpty(list)) {
            // with inv_installed set, apps that are not installed come before installed ones
            var installedCount = 0
            for (en in list!!) {
                if (bean!!.getResult().getInv_installed() == 1) {
                    if (en != null && !AppInfoHolder.isAppInstalled(en.getApp_scheme())) {
                        // Not-installed entries go in just before the installed block, keeping
                        // their relative order. For A installed, B not, C installed, D not: A
                        // gives [A], B goes to index 0 giving [B, A], C gives [B, A, C], and D
                        // goes to index 3 - 2 = 1, giving [B, D, A, C].
                        val index = result.size - installedCount
                        en.setInstalled(ClickSource.NOT_INSTALLED)
                        result.add(index, en)
                        continue
                    }
                    if (en != null && AppInfoHolder.isAppInstalled(en.getApp_scheme())) {
                        installedCount++
                        en.setInstalled(ClickSource.INSTALLED)
                        result.add(en)
                    }
                    continue
                }
                // Without inv_installed the list order is kept and only the installed flags are
                // updated.
                if (AppInfoHolder.isAppInstalled(en!!.getApp_scheme())) {
                    en.setInstalled(ClickSource.INSTALLED)
                } else {
                    en.setInstalled(ClickSource.NOT_INSTALLED)
                }
                result.add(en)
            }
        }
        return result
    }

    fun reportShow() {
        val style = viewStyle
        // The show event's type is "1" for SMALL, "2" for WIDE and null for any other style.
        val type = if (style == RecommendViewType.SMALL) "1" else if (style == RecommendViewType.WIDE) "2" else null
        val params = HashMap<String, String?>()
        params["type"] = type
        StatisticsManager.getInstance().trackEventWithParams("1001005", params)
    }

    /**
     * Shows at most the first three entries in a list that cannot scroll vertically; an item click
     * reports with inAllView "0" and calls the listener without closing anything.
     */
    fun initRecommendWideData() {
        val list = getRecommendList(AppConfig.language)
        if (list != null && !list.isEmpty()) {
            val context = layoutView!!.context
            val wideRecyclerView = layoutView!!.findViewById<RecyclerView>(R.id.rv_wide_recommend_app)
            val linearLayoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            wideRecyclerView.layoutManager = linearLayoutManager
            val wideAdapter = RecommendWideAdapter()
            wideAdapter.setOnClickRecommendListener(object : OnRecommendItemClickListener {
                override fun onItemClick(recommendApp: IHRecommendApp) {
                    val params = HashMap<String, String?>()
                    params["appid"] = recommendApp.getAppId()
                    params["action"] = if (recommendApp.isInstalled) "1" else "0"
                    params["inAllView"] = "0"
                    StatisticsManager.getInstance().trackEventWithParams("1001007", params)
                    callback!!.onSelected(recommendApp, recommendApp.isInstalled)
                }
            })
            wideAdapter.setRecommends(if (list.size > 3) list.subList(0, 3) else list)
            wideRecyclerView.adapter = wideAdapter
        }
    }

    companion object {
        /** The flag that blocks widget taps while a show or hide animation runs. */
        fun getAnimating(proxy: IHRecommendProxy): AtomicBoolean = proxy.animating

        /**
         * Returns the private TAG, which differs from the instance getLogTag that returns
         * RecommendManager's simple class name.
         */
        fun getLogTag(proxy: IHRecommendProxy): String = proxy.TAG

        /**
         * Forwards to launchRecommend, so a caller outside the class gets the same OLD source,
         * cleared selection and stored handlers.
         */
        fun launchFromBridge(
            proxy: IHRecommendProxy,
            fromCache: Boolean,
            bean: RecommandBean,
            activity: Activity,
            resultHandler: IHRecommendClickListener,
            closeListener: RecommendActivityCallback
        ) = proxy.launchRecommend(fromCache, bean, activity, resultHandler, closeListener)
    }
}
