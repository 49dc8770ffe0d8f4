/*
 * Shows recommended apps as one horizontal list grouped by category, with a row of category tabs
 * above it. onCreate runs initView to set up the views and the scroll listener, then initData to
 * register a close receiver and load the cached bean. The bean is read on a background thread,
 * then on the main thread it is flattened into two parallel lists, realSortedList and
 * sortedParamList, where each index describes the same adapter position. Tabs scroll the list to
 * their group, and the list's idle position highlights the matching tab. Closing plays a reverse
 * animation from the broadcast receiver, and onDestroy releases sound, receiver, timers and shared
 * holder state.
 */
package com.zenritec.sdk.module.recommend.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import listener.SoundListener
import route.Router as ActionHandler
import io.reactivex.Observable
import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.ListUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.adapter.RecommendGroupAdapter
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils
import recommend.RecommendUrlProvider as RecommendConfig
import app.router.action.EngineFacade
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import recommendstate.RecommendActivityHolder as ListenerHolder
import recommendstate.RecommendActivityState
import session.RecommendStatusTracker as ListenerRegistry
import logging.LogConfig
import recommend2.RecommendManager
import recommendstore.RecommendCache as RecommendRepository
import app.router.params.RouteParams
import app.router2.Router
import routing.ActionResult
import sound.RecommendSoundPlayer
import statistics.StatisticsManager

class RecommendGroupActivity : IHSDKTaskActivity(), View.OnClickListener,
    SoundListener {


    companion object {
        const val TAG = "RecommendGroupActivity"

        /**
         * Held in the companion, so every instance of this activity shares these three fixed
         * threads; it is created on first use in initData and given to SVGAParser as its executor.
         */
        private val svgaThreadPool: ThreadPoolExecutor by lazy {
            Executors.newFixedThreadPool(3) as ThreadPoolExecutor
        }
    }


    private var mCloseBtn: Button? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTipBtn: Button? = null
    private var mAdapter: RecommendGroupAdapter? = null
    private var recommendBean: RecommandBean? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set in onCreate before initView because the adapter constructor reads it; it also silences
     * the "new" sound in playNewMusic.
     */
    private var isLowMemoryDevice: Boolean = false
    private var smoothScroller: TopSmoothScroller? = null
    private var mGroupLayout: LinearLayout? = null
    /**
     * Set in onDestroy; the router callback from onResume checks it so a late result does not
     * refresh a destroyed adapter.
     */
    private var isFinished = false //activity是否销毁

    /**
     * 布局动画执行期间禁止列表滚动，动画结束后再恢复。
     */
    private var isScrollEnable = true


    /**
     * Set by a tab click before the scroll starts; the next SCROLL_STATE_IDLE reads it to skip
     * re-highlighting tabs, then always resets it to false.
     */
    private var isClickGroup = false

    //整合后的list，可以直接进行位置来判断推荐appi的id
    private val realSortedList = mutableListOf<RecommandBean.En>()

    //整合后的param集合
    private val sortedParamList = mutableListOf<Param>()

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_recommend_group_activity_main
    }

    /**
     * The close button records an account code and goes through closeActivity. The tip button
     * opens RecommendConfig's URL with flag 1, but it only gets this listener when the enter
     * animation ends on a device whose appName is "oppo".
     */
    override fun onClick(view: View) {
        if (view == mCloseBtn) {
            StatisticsManager.getInstance().setAccount("1001004")
            closeActivity()
        } else if (view == mTipBtn) {
            EngineFacade.getService().apply {
                openWithParams(this@RecommendGroupActivity,
                    RecommendConfig.getUrl(),
                    RouteParams.Builder().setFlag(1).build(), null)
            }
        }
    }

    override fun supportWindowSafeInset(): Boolean {
        return false
    }

    /**
     * Order matters: the showing flag is raised first, isLowMemoryDevice must be known before
     * initView builds the adapter, and the sound player is initialised before any sound can play.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RecommendActivityState.setShowing(true)
        getToolbar().visibility = View.GONE
        isLowMemoryDevice = DeviceUtils.isLowMemoryDevice(this);
        RecommendSoundPlayer.init(this)
        initView()
        initData()
    }

    /**
     * The logger and SVGA parser are configured before the list is loaded and handed to the
     * adapter. The receiver registered here is removed in onDestroy.
     */
    private fun initData() {
        LogConfig.INSTANCE.setLogger(LogUtils.logger)
        SVGAParser.shareParser().init(this)
        SVGAParser.setThreadPoolExecutor(svgaThreadPool)
        registerRecommendViewStatusBroad()
        loadRecommendList()
    }

    /**
     * Picks the cn or en list from the cached bean by language; a null or empty list shows a toast
     * and finishes without building tabs. Example: a group's cf_app is [A (installed), B, C] and
     * the language list holds B and A. sortedApps becomes [B, C, A]; C has no match and is
     * skipped. realSortedList gains B and A with Params (cf_id, index, true) and (cf_id, index,
     * false).
     */
    private fun loadRecommendList() {
        ThreadManager.runInBackground {
            recommendBean = RecommendRepository.getInstance().getBean()
            val list = if (AppConfig.instance.language == IHLanguageType.CN) {
                recommendBean?.result?.cn
            } else {
                recommendBean?.result?.en
            }
            if (ListUtils.isEmpty(list)) {
                ToastUtils.show("recommend data is empty")
                finish()
                return@runInBackground
            }
            ThreadManager.post {
                setPageStatus(0)
                recommendBean?.result?.classification?.forEachIndexed { index, classification ->
                    val sortedApps = ArrayList<RecommandBean.Classification.CfApp>()
                    val installedApps = ArrayList<RecommandBean.Classification.CfApp>()
                    // Installed apps are moved to the end of their group; the relative order
                    // within each part is kept.
                    for (app in classification.cf_app) {
                        if (DeviceUtils2.isAppInstalled(app.app_scheme)) {
                            installedApps.add(app)
                            continue
                        }
                        sortedApps.add(app)
                    }
                    sortedApps.addAll(installedApps)
                    // 每个分组中第一个匹配到的应用为分组边界
                    var isBoundary = true
                    for (app in sortedApps) {
                        if (list != null) {
                            // Every entry with a matching appid is added, so a repeated appid in
                            // the language list gives repeated rows.
                            for (en in list) {
                                if (app.appid == en.appid) {
                                    realSortedList.add(en)
                                    // The group id and group index stored here let scrollPosition
                                    // and the scroll listener map an adapter position back to its
                                    // tab.
                                    sortedParamList.add(Param(classification.cf_id, index, isBoundary))
                                    isBoundary = false
                                }
                            }
                        }
                    }
                }
                // Both lists grow together, so they are empty or non-empty at the same time; the
                // adapter is left untouched when no app matched.
                if (realSortedList.isNotEmpty() && sortedParamList.isNotEmpty()) {
                    mAdapter?.setData(realSortedList, sortedParamList)
                }
                // Posted to the RecyclerView so the enter animation starts on a later main-loop
                // pass after the data is set; the tab row is rebuilt here and starts hidden.
                mRecyclerView?.post {
                    mRecyclerView?.startLayoutAnimation()
                    initGroupLayout()
                    IHRecommendEventUtils.recommendApps = realSortedList
                    IHRecommendEventUtils.postSortAppsInfo()
                }
            }
        }
    }

    /**
     * Builds one tab per classification, in the same order as the indexes stored in
     * Param.indexOfGroup. Old tabs are removed first, so calling this again does not duplicate
     * them. The row stays GONE until the scroll listener shows it.
     */
    private fun initGroupLayout() {
        mGroupLayout?.removeAllViews()
        mGroupLayout?.visibility = View.GONE
        recommendBean?.result?.classification?.forEachIndexed { index, classification ->
            val view = View.inflate(this, R.layout.ih_sdk_recommend_group_top_item, null)
            if (index == 0) {
                view.setBackgroundResource(R.drawable.ih_sdk_recommend_shape_202b4b_r10)
            }
            val ivGroupIcon = view.findViewById<ImageView>(R.id.iv_group_icon)
            // Glide is not started for an activity that is already finishing.
            if (!isFinishing) {
                Glide.with(this).load(classification.cf_icon).into(ivGroupIcon)
            } else {
                LogUtils.w("RecommendGroupActivity", "activity is finishing")
            }

            val tvGroupName = view.findViewById<TextView>(R.id.tv_group_name)
            tvGroupName.text = if (AppConfig.instance.language == IHLanguageType.CN) {
                classification.cf_name_cn
            } else {
                classification.cf_name_en
            }
            // isClickGroup is set before the scroll so the resulting idle callback keeps this tab
            // highlighted; both events carry the group's cf_id.
            view.setOnClickListener {
                isClickGroup = true
                changeGroupItemBackground(index)
                scrollPosition(index)
                val paramsMap = mutableMapOf<String, String>()
                paramsMap["id"] = classification.cf_id.toString()
                StatisticsManager.getInstance().trackEventWithParams("1001023",
                    paramsMap)
                StatisticsManager.getInstance().trackEventWithParams("1001024",
                    paramsMap)
            }
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            params.rightMargin = resources.getDimension(R.dimen.dp_10).toInt()
            mGroupLayout?.addView(view, params)
        }
    }

    /**
     * Counts the params whose group index is below index; because the list was built group by
     * group, the count is the first adapter position of that group. Example: groups of 3, 2 and 4
     * items with index 2 give pos 5. If group 1 matched no apps, index 1 gives 3, which is group
     * 2's first item.
     */
    private fun scrollPosition(index: Int) {
        var pos = 0
        sortedParamList.forEach { param ->
            if (param.indexOfGroup < index) {
                pos++
            }
        }
        LogUtils.i(TAG, "group item click index:$index, position:$pos")
        // TopSmoothScroller aligns the target item to the start edge; nothing scrolls if the
        // layout manager is not a LinearLayoutManager.
        smoothScroller?.targetPosition = pos
        (mRecyclerView?.layoutManager as LinearLayoutManager?)?.apply {
            startSmoothScroll(smoothScroller)
        }
    }

    /**
     * Restyles every tab. The tab at index gets a 34dp height, the white r20 background, a 28dp
     * icon and 12sp bold text. All others get 30dp, the r15 background, a 26dp icon and 10sp
     * normal text. An index outside the tab range leaves every tab unselected. It requires
     * mGroupLayout from initView because childCount is force-unwrapped.
     */
    private fun changeGroupItemBackground(index: Int) {
        val itemCount = mGroupLayout?.childCount!!
        for (i in 0 until itemCount) {
            if (i == index) {
                val layoutParams = mGroupLayout?.getChildAt(i)?.layoutParams
                layoutParams?.height = resources.getDimension(R.dimen.dp_34).toInt()
                mGroupLayout?.getChildAt(i)?.layoutParams = layoutParams
                mGroupLayout?.getChildAt(i)?.background = ResourcesCompat.getDrawable(resources,
                    R.drawable.ih_sdk_recommend_shape_whrite_r20,
                    null);
                val ivGroupIcon = mGroupLayout?.getChildAt(i)?.findViewById<ImageView>(R.id.iv_group_icon)
                val groupIconLayoutParams = ivGroupIcon?.layoutParams
                groupIconLayoutParams?.width = resources.getDimension(R.dimen.dp_28).toInt()
                groupIconLayoutParams?.height = resources.getDimension(R.dimen.dp_28).toInt()
                ivGroupIcon?.layoutParams = groupIconLayoutParams
                val tvGroupName =
                    mGroupLayout?.getChildAt(i)?.findViewById<TextView>(R.id.tv_group_name)
                tvGroupName?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())
                tvGroupName?.setTextColor(Color.parseColor("#334DBD"))
                tvGroupName?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            } else {
                val layoutParams = mGroupLayout?.getChildAt(i)?.layoutParams
                layoutParams?.height = resources.getDimension(R.dimen.dp_30).toInt();
                mGroupLayout?.getChildAt(i)?.layoutParams = layoutParams
                mGroupLayout?.getChildAt(i)?.background = ResourcesCompat.getDrawable(resources,
                    R.drawable.ih_sdk_recommend_shape_ff345c83_r15,
                    null);
                val ivGroupIcon = mGroupLayout?.getChildAt(i)?.findViewById<ImageView>(R.id.iv_group_icon)
                val groupIconLayoutParams = ivGroupIcon?.layoutParams
                groupIconLayoutParams?.width = resources.getDimension(R.dimen.dp_26).toInt()
                groupIconLayoutParams?.height = resources.getDimension(R.dimen.dp_26).toInt()
                ivGroupIcon?.layoutParams = groupIconLayoutParams
                val tvGroupName =
                    mGroupLayout?.getChildAt(i)?.findViewById<TextView>(R.id.tv_group_name)
                tvGroupName?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.sp_10).toFloat())
                tvGroupName?.setTextColor(Color.parseColor("#FEFEFE"))
                tvGroupName?.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
        }

    }

    private fun initView() {
        mGroupLayout = findViewById(R.id.ll_group)
        mRecyclerView = findViewById(R.id.recommend_dialog_recycler)
        mCloseBtn = findViewById<Button>(R.id.recommand_dialog_close)
        mCloseBtn?.setOnClickListener(this)
        mTipBtn = findViewById(R.id.recommand_dialog_tips)
        mAdapter = RecommendGroupAdapter(this, isLowMemoryDevice)
        mAdapter?.setListener(this)
        // Both scroll directions report false while isScrollEnable is false, which blocks
        // scrolling during the layout animation.
        mRecyclerView?.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return isScrollEnable && super.canScrollHorizontally()
            }

            override fun canScrollVertically(): Boolean {
                return isScrollEnable && super.canScrollVertically()
            }
        }
        smoothScroller = TopSmoothScroller(this)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Visible range at the previous idle; -1 at the start, so the first idle always counts
            // as a change.
            var first = -1
            var last = -1
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val linearLayoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                //可见item的第一个
                val findFirst: Int = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                //可见item的最后一个位置
                val findLast: Int = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                // The tab row appears once the first fully visible item is position 2 or later;
                // this listener never hides it again.
                if (findFirst >= 2) {
                    mGroupLayout?.visibility = View.VISIBLE
                }
                LogUtils.i("RecommendGroupActivity", "onScrollStateChanged newState:$newState")
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        StatisticsManager.getInstance()
                            .setAccount("1001025")
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // findFirst is -1 when no item is fully visible. The guard also keeps the
                        // adapter position usable as an index into sortedParamList.
                        if (sortedParamList.isEmpty() || realSortedList.isEmpty() || findFirst < 0) {
                            return
                        }
                        val param = sortedParamList[findFirst]
                        val paramsMap = mutableMapOf<String, String>()
                        paramsMap["id"] = param.id.toString()
                        StatisticsManager.getInstance()
                            .trackEventWithParams("1001024", paramsMap)

                        // Tabs are restyled only when the visible range moved since the last idle,
                        // and never for a scroll started by a tab click.
                        if (first != findFirst || last != findLast) {
                            // 点击分组引起的滚动不切换导航背景
                            if (!isClickGroup) {
                                changeGroupItemBackground(param.indexOfGroup)
                            }
                        }
                        isClickGroup = false
                        first = findFirst
                        last = findLast
                    }
                }
            }
        })
        // The enter animation disables scrolling while it runs. When it ends, scrolling is
        // re-enabled, the close button is shown, and the tip button is shown only when appName
        // equals "oppo" ignoring case.
        val layoutAnimationController =
            AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right)
        mRecyclerView?.layoutAnimation = layoutAnimationController
        mRecyclerView?.setLayoutAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isScrollEnable = false
            }

            override fun onAnimationEnd(animation: Animation) {
                isScrollEnable = true
                mCloseBtn?.visibility = View.VISIBLE
                if (AppConfig.instance.appName.equals("oppo", true)) {
                    mTipBtn?.visibility = View.VISIBLE
                    mTipBtn?.setOnClickListener(this@RecommendGroupActivity)
                } else {
                    mTipBtn?.visibility = View.GONE
                    mTipBtn?.setOnClickListener(null)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
    }


    /**
     * Back uses the same close path as the close button.
     */
    override fun onCustomBackPressed() {
        closeActivity()
    }


    override fun playClickMusic() {
        RecommendSoundPlayer.playSound(RecommendSoundPlayer.SoundType.CLICK)
    }

    /**
     * Low-memory devices skip this sound but still play click and close sounds.
     */
    override fun playNewMusic() {
        if (isLowMemoryDevice) return
        RecommendSoundPlayer.playSound(RecommendSoundPlayer.SoundType.NEW)
    }

    /**
     * On every resume the router is asked for "check_user_benefit". Only a result with code 0,
     * while not destroyed, refreshes the whole adapter and the registry.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        Router.navigateBack("check_user_benefit",
            object : ActionHandler.RouteCallback {
                override fun onRouteResult(action: String, data: ActionResult) {
                    if (data.code != 0) {
                        return;
                    }
                    // 页面已销毁时不再刷新列表
                    if (isFinished) {
                        return;
                    }
                    mAdapter?.notifyDataSetChanged()
                    ListenerRegistry.refresh()
                }
            });

    }

    /**
     * Background sound follows the visible lifecycle: it starts in onStart and pauses in onStop.
     */
    override fun onStart() {
        super.onStart()
        RecommendSoundPlayer.playBackground()
    }

    override fun onStop() {
        super.onStop()
        RecommendSoundPlayer.pauseAll()
    }

    /**
     * isFinished is set first so pending router results are ignored, and clearing
     * compositeDisposable cancels a pending 300 ms finish timer. When the SDK type is "3", Glide's
     * memory cache is cleared here and its disk cache on a background thread, which Glide
     * requires. The close callback runs before the holder is cleared, and the showing flag is
     * lowered last.
     */
    override fun onDestroy() {
        super.onDestroy()
        isFinished = true
        compositeDisposable.clear()
        unregisterRecommendViewStatusBroad()
        RecommendSoundPlayer.release()
        mRecyclerView?.clearAnimation()
        mAdapter?.clear()
        if (SdkEnvironment.getInstance().getSdkType(this) == "3") {
            try {
                Glide.get(this).clearMemory()
                val glide = Glide.get(this)
                ThreadManager.postBackground { glide.clearDiskCache() }
            } catch (throwable: Throwable) {
                LogUtils.e(throwable.message)
            }

        }

        ListenerHolder.getInstance().activityCallback?.onClose()
        ListenerHolder.getInstance().clear()
        RecommendActivityState.setShowing(false)
    }


    /**
     * Uses the application context's LocalBroadcastManager for the "RecommendActivity" action;
     * unregistering uses the same manager.
     */
    private fun registerRecommendViewStatusBroad() {
        val filter = IntentFilter()
        filter.addAction("RecommendActivity")
        LocalBroadcastManager.getInstance(AppUtils.getApplication().applicationContext)
            .registerReceiver(mRecommendActivityCloseReceiver, filter)
    }

    private fun unregisterRecommendViewStatusBroad() {
        LocalBroadcastManager.getInstance(AppUtils.getApplication().applicationContext)
            .unregisterReceiver(mRecommendActivityCloseReceiver)
    }

    /**
     * Does not finish the activity itself: it plays the close sound and leaves dismissal to
     * RecommendManager.
     */
    private fun closeActivity() {
        RecommendSoundPlayer.playSound(RecommendSoundPlayer.SoundType.CLOSE)
        RecommendManager.getInstance().dismiss()
    }

    private val mRecommendActivityCloseReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The close broadcast first plays the reverse layout animation. finish and the
                // slide-out transition run from the callback given to subscribe, which is kept in
                // compositeDisposable.
                val controller =
                    AnimationUtils.loadLayoutAnimation(this@RecommendGroupActivity,
                        R.anim.layout_animation_to_right)
                mRecyclerView?.layoutAnimation = controller
                mRecyclerView?.startLayoutAnimation()
                // The 300 ms delay gives the reverse layout animation time to play before finish.
                compositeDisposable.add(Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        finish()
                        overridePendingTransition(0,
                            R.anim.zenritec_sdk_anim_slide_right_out)
                    }
                )
            }
        }


    /**
     * id is the classification's cf_id, and indexOfGroup is its position in the classification
     * list and in the tab row. isBoundary is true only for the first matched app of each group.
     */
    data class Param(val id: Int, val indexOfGroup: Int, val isBoundary: Boolean)

    /**
     * Snaps the target item to the start edge of the list, left for this horizontal list, instead
     * of scrolling the least distance.
     */
    open class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
