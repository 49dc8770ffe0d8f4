/*
 * Shows a full-screen list of recommended items. The list is loaded on a background thread, either
 * from a cached bean or from a sorted cache depending on the "isLocal" extra, then bound on the UI
 * thread and revealed with a layout animation. launchRecommendActivity picks the screen class from
 * the type and the current orientation and starts it through PayDispatcher. A local broadcast
 * whose action is RECOMMEND_TAG plays an exit animation and finishes the screen after 300 ms.
 * onDestroy reports exposures, runs the holder's close callback and clears the showing state,
 * while sounds follow the start/stop lifecycle.
 */
package com.zenritec.sdk.module.recommend.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.SoundListener;

import io.reactivex.Observable;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.environment.SdkEnvironment;
import com.zenritec.sdk.lib.svgaplayer.SVGAParser;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.DeviceUtils;
import com.zenritec.sdk.lib.utils.ListUtils;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.utils.ThreadManager;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity;
import com.zenritec.sdk.module.recommend.R;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;
import com.zenritec.sdk.module.recommend.ui.adapter.RecommendAdapter;
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils;

import logging.LogConfig;
import app.router.action.EngineFacade;
import app.router.params.RouteParams;
import app.router2.Router;
import app.webview.CloseListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import recommendstate.RecommendActivityHolder;
import recommendstate.RecommendActivityState;
import session.RecommendStatusTracker;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import statistics.StatisticsManager;

import io.reactivex.functions.Consumer;

import app.pay.PayDispatcher;

import recommend.RecommendExposureManager;
import recommend.RecommendSortCache;
import recommend.RecommendUrlProvider;

import recommend2.RecommendManager;

import sound.RecommendSoundPlayer;

import recommendstore.RecommendCache;

public class RecommendActivity extends IHSDKTaskActivity implements View.OnClickListener, SoundListener {
    /**
     * Serves as the log tag and also as the only action the close receiver is registered for, so
     * senders must use this exact string.
     */
    public static final String RECOMMEND_TAG = "RecommendActivity";

    private RecyclerView mRecyclerView;


    private RecommendAdapter mAdapter;
    /**
     * Set from a boolean resource in onCreate before initView, because it picks the list
     * orientation and every enter and exit animation.
     */
    private boolean mScreenPortrait = true;
    // One pool for every visit: the parser keeps it process-wide, so a closed screen can't shut it.
    private static final ThreadPoolExecutor SVGA_THREAD_POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
    /**
     * Always points at the shared static pool; nothing in this class shuts it down.
     */
    private ThreadPoolExecutor svgExecutor;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Button mCloseBtn;
    private Button mTipBtn;
    /**
     * Read in onCreate before initView, because the adapter receives it at construction; it also
     * mutes the "new" sound.
     */
    private boolean isLowMemoryDevice = false;
    /**
     * Set in onDestroy so that a late route result does not touch the adapter of a destroyed
     * screen.
     */
    private boolean isFinished = false;
    /**
     * Makes only the first entry animation's end trigger exposure collection; later animations
     * skip it.
     */
    boolean isInitView = true;
    /**
     * Read by the layout manager overrides, and cleared while a layout animation runs so the user
     * can't scroll mid-animation.
     */
    private boolean isScrollEnable = true;

    /**
     * Does not call finish itself; the screen closes only through whatever RecommendManager's
     * dismiss does.
     */
    private void closeActivity() {
        RecommendSoundPlayer.INSTANCE.playSound(RecommendSoundPlayer.SoundType.CLOSE);
        RecommendManager.getInstance().dismiss();
    }

    /**
     * Runs after initView, because loadRecommendList's UI callback uses mAdapter and
     * mRecyclerView. The logger, parser and shared pool are set up before any item can load
     * animations.
     */
    private void initData() {
        LogConfig.INSTANCE.setLogger(LogUtils.logger);
        SVGAParser.Companion.shareParser().init(this);
        svgExecutor = SVGA_THREAD_POOL;
        SVGAParser.Companion.setThreadPoolExecutor(svgExecutor);
        registerRecommendViewStatusBroad();
        RecommendStatusTracker.INSTANCE.refresh();
        loadRecommendList();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mRecyclerView = findViewById(R.id.recommend_dialog_recycler);
        mCloseBtn = findViewById(R.id.recommand_dialog_close);
        mCloseBtn.setOnClickListener(this);
        mTipBtn = findViewById(R.id.recommand_dialog_tips);
        mAdapter = new RecommendAdapter(this, isLowMemoryDevice);
        mAdapter.setOnItemClickListener(this);

        // Vertical in portrait and horizontal otherwise; both overrides return false while
        // isScrollEnable is false, whatever the base manager allows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, mScreenPortrait ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false) {

            @Override
            public boolean canScrollHorizontally() {
                return isScrollEnable && super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return isScrollEnable && super.canScrollVertically();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is collected only once scrolling settles to idle, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecommendExposureManager.INSTANCE.collectExposureAsync(mRecyclerView);
                }
            }
        });

    }

    /**
     * A null context is ignored. Type 1 always opens the group screen; any other type picks the
     * portrait or landscape class, and an undefined orientation falls back to this class. The
     * isLocal value travels as an extra that loadRecommendList reads.
     */
    public static void launchRecommendActivity(@Nullable Activity context, @NonNull Boolean isLocal, int type) {
        if (null == context) {
            return;
        }
        Intent intent;
        if(type == 1){
            intent = new Intent(context, RecommendGroupActivity.class);
        }else {
            // Pick the screen variant that matches the current orientation
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                intent = new Intent(context, PortraitRecommendActivity.class);
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                intent = new Intent(context, LandScapeRecommendActivity.class);
            } else {
                intent = new Intent(context, RecommendActivity.class);
            }
        }
        intent.putExtra("isLocal", isLocal);
        PayDispatcher.getInstance().startActivity(context, intent);
    }

    /**
     * Runs off the UI thread. With isLocal, the cached bean supplies the exposure config and a
     * list chosen by language: CN takes getCn(), and any other language takes getEn(). A null bean
     * leaves sortedList unset and falls into the empty branch. Without isLocal, the list comes
     * from RecommendSortCache.
     */
    private void loadRecommendList() {
        ThreadManager.Companion.postBackground(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra("isLocal", false)) {
                    LogUtils.debug(RECOMMEND_TAG, "isLocal");
                    RecommandBean recommandBean = RecommendCache.getInstance().getBean();
                    if (recommandBean != null) {
                        RecommendExposureManager.INSTANCE.setExposureConfig(recommandBean);
                        if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.CN) {
                            sortedList = recommandBean.getResult().getCn();
                        } else {
                            sortedList = recommandBean.getResult().getEn();
                        }
                    }
                } else {
                    sortedList = RecommendSortCache.getSortedList();
                }
                if (!ListUtils.isEmpty(sortedList)) {
                    // Bind the loaded list on the UI thread
                    ThreadManager.Companion.post(() -> {
                        setPageStatus(0);
                        mAdapter.updateRecommends(sortedList);
                        // Posted to the view, so the animation starts after the current UI message
                        // that handed the adapter its new items.
                        mRecyclerView.post(() -> startRecyclerViewLayoutAnimation());
                        IHRecommendEventUtils.INSTANCE.setRecommendApps(sortedList);
                        IHRecommendEventUtils.INSTANCE.postSortAppsInfo();
                    });
                } else {
                    // With an empty or missing list, the user gets a toast and the screen closes
                    // without showing anything.
                    ToastUtils.show("recommend data is empty");
                    RecommendActivity.this.finish();
                }
            }
        });

    }

    /**
     * Items enter from the bottom in portrait and from the right otherwise. Scrolling stays off
     * until the animation ends, and only then does the close button appear.
     */
    private void startRecyclerViewLayoutAnimation() {
        LayoutAnimationController controller = mScreenPortrait ?
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom) :
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);
        mRecyclerView.setLayoutAnimation(controller);
        mRecyclerView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isScrollEnable = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isScrollEnable = true;
                mCloseBtn.setVisibility(View.VISIBLE);
                //oppo 渠道，显示联系我们
                if (AppConfig.INSTANCE.getAppName().equalsIgnoreCase("oppo")){
                    mTipBtn.setVisibility(View.VISIBLE);
                    mTipBtn.setOnClickListener(RecommendActivity.this);
                }else{
                    mTipBtn.setVisibility(View.GONE);
                    mTipBtn.setOnClickListener(null);
                }
                if (isInitView) {
                    RecommendExposureManager.INSTANCE.collectExposureAsync(mRecyclerView);
                    isInitView = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRecyclerView.startLayoutAnimation();
    }

    /**
     * Registers the local broadcast that closes this screen.
     */
    private void registerRecommendViewStatusBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECOMMEND_TAG);
        LocalBroadcastManager.getInstance(AppUtils.getApp().getApplicationContext()).registerReceiver(mRecommendActivityCloseReceiver, intentFilter);
    }

    /**
     * Plays the matching exit animation, then finishes on the main thread 300 ms later with a
     * transition in the same direction. The timer is held in compositeDisposable, so clearing it
     * in onDestroy stops a pending finish, and timer errors are dropped.
     */
    private final BroadcastReceiver mRecommendActivityCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(RecommendActivity.this,
                    mScreenPortrait ? R.anim.layout_animation_to_bottom : R.anim.layout_animation_to_right);
            mRecyclerView.setLayoutAnimation(animation);
            mRecyclerView.startLayoutAnimation();
            compositeDisposable.add(Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    RecommendActivity.this.finish();
                    if (mScreenPortrait) {
                        RecommendActivity.this.overridePendingTransition(0, R.anim.push_bottom_out);
                    } else {
                        RecommendActivity.this.overridePendingTransition(0, R.anim.zenritec_sdk_anim_slide_right_out);
                    }
                }
            }, throwable -> {
                //ignore
            }));
        }
    };

    /**
     * Unregisters the local broadcast that closes this screen.
     */
    private void unregisterRecommendViewStatusBroad() {
        if (mRecommendActivityCloseReceiver != null) {
            LocalBroadcastManager.getInstance(AppUtils.getApp().getApplicationContext()).unregisterReceiver(mRecommendActivityCloseReceiver);
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.ih_sdk_recommend_activity_main;
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity. Close records a statistics account code before closing,
        // and the tip button opens the provider's URL with route type 1.
        if (view == mCloseBtn) {
            StatisticsManager.getSharedInstance().setAccount("1001004");
            closeActivity();
        } else if (view == mTipBtn) {
            EngineFacade.getSharedEngine().openWithParams(this, RecommendUrlProvider.getUrl(), new RouteParams.Builder()
                    .setType(1).build(), null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The showing flag is set first, and the orientation resource and memory check are read
        // before initView because both feed it.
        super.onCreate(savedInstanceState);
        RecommendActivityState.setShowing(true);
        getToolbar().setVisibility(View.GONE);
        mScreenPortrait = getResources().getBoolean(R.bool.ih_sdk_recommend_screen_portrait);
        isLowMemoryDevice = DeviceUtils.isLowMemoryDevice(this);
        RecommendSoundPlayer.INSTANCE.init(this);
        initView();
        initData();
    }

    @Override
    public void onCustomBackPressed() {
        closeActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before anything else so that a route callback racing with teardown sees the screen
        // as finished.
        isFinished = true;
        if (null != compositeDisposable) {
            compositeDisposable.clear();
        }
        unregisterRecommendViewStatusBroad();
        RecommendSoundPlayer.INSTANCE.release();
        mRecyclerView.clearAnimation();
        mAdapter.clear2();
        // Only for SDK type "3": memory is cleared on this thread and the disk cache on a
        // background thread, since Glide requires disk clearing off the main thread. Failures are
        // only logged.
        if ("3".equals(SdkEnvironment.getDefault().getSdkType(this))) {
            try {
                Glide.get(this).clearMemory();
                Glide glide = Glide.get(this);
                ThreadManager.Companion.postBackground(glide::clearDiskCache);
            } catch (Throwable e) {
                LogUtils.error(e.getMessage());
            }
        }
        // The exposure and display-time events of this showing go out before the times are reset.
        RecommendExposureManager.INSTANCE.reportExposureAsync();
        RecommendExposureManager.INSTANCE.resetExposureTimesAsync();
        // The callback is read before the holder is cleared, so it still runs on this close.
        CloseListener callback = RecommendActivityHolder.getInstance().getActivityCallback();
        if (null != callback) {
            callback.onClose();
        }
        RecommendActivityHolder.getInstance().clear();
        RecommendActivityState.setShowing(false);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onResume() {
        super.onResume();
        // On every resume, a handler is registered for the "check_user_benefit" result. A nonzero
        // code or a destroyed screen is ignored; otherwise the whole list is redrawn and the
        // status tracker refreshed.
        Router.INSTANCE.navigateBack("check_user_benefit", (key, result) -> {
            if (result.getCode() != 0) {
                return;
            }
            if (isFinished) {
                return;
            }
            mAdapter.notifyDataSetChanged();
            RecommendStatusTracker.INSTANCE.refresh();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Background sound plays while the screen is visible and pauses in onStop.
        RecommendSoundPlayer.INSTANCE.playBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
        RecommendSoundPlayer.INSTANCE.pauseAll();
    }

    @Override
    public boolean supportWindowSafeInset() {
        return false;
    }

    /**
     * Written on the background thread in loadRecommendList and read inside the runnable posted to
     * the UI thread.
     */
    public List<RecommandBean.En> sortedList;

    @Override
    public void playClickMusic() {
        RecommendSoundPlayer.INSTANCE.playSound(RecommendSoundPlayer.SoundType.CLICK);
    }

    @Override
    public void playNewMusic() {
        // Low-memory devices skip the "new" sound, while click sounds still play.
        if (isLowMemoryDevice) {
            return;
        }
        RecommendSoundPlayer.INSTANCE.playSound(RecommendSoundPlayer.SoundType.NEW);
    }
}
