/*
 * Manages a launch advertisement. After initialize, it requests launch ad data for the current
 * user, caches the returned bean, and downloads each portrait and landscape resource to disk on an
 * io thread. It fetches again whenever the login-success action arrives through Router. tryShowAd
 * reads the cached bean, keeps the entries that are inside their time window and whose resource
 * for the current orientation is already on disk, and shows the heaviest one in an AdsView on the
 * main thread. lastShowTime, set by onReady, and the shared delayTime limit how often a show is
 * attempted.
 */
package app.mivelix

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import api.LoginApi
import app.messaging.MessageBridge.MessageReceiver
import app.network.HttpFetcher
import app.network2.ApiClient
import app.router2.Router
import app.schedulers.IoSchedulerTransformer
import account.AccountComponent
import com.zenritec.sdk.lib.utils.AppStateUtils as AppState
import cache.LaunchCache
import callback.AdCallback
import io.reactivex.Observable
import io.reactivex.Observer
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.ListUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.UrlUtils
import com.zenritec.sdk.module.ad.bean.LaunchBean
import com.zenritec.sdk.module.ad.view.AdsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import lifecycle.SessionListener
import lifecycle.SessionManager
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.ArrayList

class MiveLixManager : MiveLixApi, SessionListener, MessageReceiver {
    /**
     * Marked volatile so that a value written in onReady is visible to tryShowAd when it runs on
     * another thread.
     */
    @Volatile
    private var lastShowTime: Long = 0
    /**
     * Stops repeated initialize calls from registering the listeners twice; destroy clears it so
     * that initialize can run again.
     */
    private val initialized = AtomicBoolean(false)
    private var context: Context? = null
    /**
     * Held weakly so the manager does not keep the shown AdsView, and the activity behind it,
     * alive; it is set to null after a dismiss.
     */
    private var adsViewRef: WeakReference<AdsView>? = null
    override fun onReady() {
        lastShowTime = TimeUtils.now()
    }

    /**
     * Zero and negative values are ignored, so delayTime keeps its previous value. The value lives
     * in the companion object and is shared by every instance.
     */
    override fun setDelayTime(seconds: Int) {
        if (seconds > 0) {
            delayTime = seconds
        }
    }

    /**
     * Dismisses only while the weakly held view still exists; if the view was already collected,
     * the reference is left as it is.
     */
    override fun dismissAd() {
        if (adsViewRef == null) {
            return
        }
        val adsView = adsViewRef!!.get()
        if (adsView != null) {
            adsViewRef?.get()?.dismiss(3)
            adsViewRef = null
        }
    }

    override fun onClosed() {}
    override fun getLogTag(): String =
        MiveLixManager::class.java.simpleName

    /**
     * Undoes initialize: it drops the context, stops listening for login-success and session
     * events, and resets the flag so that a later initialize registers again.
     */
    override fun destroy() {
        context = null
        Router.unregister("ih_sdk_action_login_success", this)
        SessionManager.instance.unregister(this)
        initialized.set(false)
    }

    /**
     * Returns at once when already initialized. The context is stored before fetchLaunchAds runs,
     * because that method returns early when context is null.
     */
    override fun initialize(context: Context) {
        if (initialized.get()) {
            return
        }
        this.context = context
        SessionManager.instance.register(this)
        fetchLaunchAds()
        Router.register("ih_sdk_action_login_success", this)
        initialized.set(true)
    }

    /**
     * 获取启动广告数据并缓存素材
     */
    private fun fetchLaunchAds() {
        if (SdkEnvironment.getInstance().isSdkType4(AppUtils.getApp()) || SdkEnvironment.getInstance().isSdkType6(AppUtils.getApp())) {
            return
        }
        val context = this.context ?: return
        val userId: String?
        userId = if (AccountComponent.getInstance().isHwAccountBound()) {
            AccountComponent.getInstance().getUserId()
        } else {
            null
        }
        // The request sends the user id, the platform name, the IMEI, the app version and the
        // device id. The response is composed through IoSchedulerTransformer and delivered to
        // LaunchCallback.
        ApiClient.getClient()
            .create(LoginApi::class.java)
            .loginWithToken(
                userId, "android", ActivityHelper.getImei(
                    context
                ),
                DeviceUtils2.getAppVersion(), DeviceUtils.getDeviceId()
            )
            .compose(IoSchedulerTransformer<LaunchBean>())
            .subscribe(LaunchCallback(userId, this))
    }

    /**
     * Errors and completion are ignored, so a failed request leaves the previously cached bean in
     * place.
     */
    internal class LaunchCallback(
        private val userId: String?,
        private val mMiveLixManager: MiveLixManager
    ) : Observer<LaunchBean> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(launchBean: LaunchBean) {
            var userId = userId
            if (userId == null) {
                userId = ""
            }
            // Compares the id the request was sent for with the current user id, so a response
            // that arrives after the account changed is dropped before anything is cached.
            if (userId != AccountComponent.getInstance().getUserId()) {
                return
            }
            if (launchBean.isSuccess && launchBean.result != null) {
                mMiveLixManager.preloadLaunchAds(launchBean)
            }
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    /**
     * Each login-success action starts a fresh fetch, so the cache follows the user who just
     * signed in.
     */
    override fun onReceive(action: String, params: Bundle?) {
        if ("ih_sdk_action_login_success" == action) {
            fetchLaunchAds()
        }
    }

    /**
     * Stores the bean for tryShowAd before any download finishes. It then emits every non-empty
     * portrait and landscape URL and downloads them one after another on the io scheduler.
     */
    @SuppressLint("CheckResult")
    private fun preloadLaunchAds(launchBean: LaunchBean) {
        LaunchCache.put(launchBean)
        Observable.just(launchBean)
            .flatMap { bean: LaunchBean -> buildResourceUrls(bean) }
            .filter { s: String -> isNotEmpty(s) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .subscribe(
                { url: String ->
                    try {
                        cacheResource(url)
                    } catch (throwable: Throwable) {
                        // A failing URL is caught on its own, so the remaining URLs still
                        // download; its entry simply stays ineligible in tryShowAd.
                        handleError(throwable)
                    }
                },
                { throwable: Throwable -> handleError(throwable) },
                { doNothing() }
            )
    }

    /**
     * Returns true when an ad is already showing or one has just been scheduled. Returns false
     * when the app is in the background, the delay has not passed, or no entry qualifies.
     */
    override fun tryShowAd(activity: Activity, adCallback: AdCallback): Boolean {
        if (AppState.isInBackground()) {
            return false
        }
        if (adsViewRef != null && adsViewRef!!.get() != null && adsViewRef!!.get()!!.isShowing) {
            return true
        }
        LogUtils.debug("showtime:" + lastShowTime + " currentTime:" + (TimeUtils.now() - lastShowTime) + " delayTime:" + delayTime)
        // With lastShowTime 1000 and delayTime 1800, a now of 2900 gives 1900 > 1800 and an ad may
        // show. A now of 2800 gives exactly 1800, which is not greater, so the method returns
        // false.
        if (TimeUtils.now() - lastShowTime > delayTime) {
            val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            val bean = LaunchCache.get()
            if (bean != null && bean.result != null && !ListUtils.isEmpty(bean.result.data)) {
                val data = bean.result.data
                val filteredList = ArrayList<LaunchBean.Data>()
                // Keeps an entry only if it has a resource_url, the current time lies within
                // begin..end inclusive, it has a URL for the current orientation, and that URL is
                // already cached on disk, so nothing has to be downloaded at show time.
                for (item in data) {
                    if (item == null || item.resource_url == null) {
                        continue
                    }
                    val currentTime = TimeUtils.now()
                    if (currentTime < item.begin || currentTime > item.end) {
                        continue
                    }
                    val resourceUrls = item.resource_url
                    val resourceUrl =
                        if (isPortrait) resourceUrls.portrait else resourceUrls.landscape
                    if (TextUtils.isEmpty(resourceUrl)) {
                        continue
                    }

                    val key = UrlUtils.toKey(resourceUrl)
                    val cachedPath = FileUtils.getExistingPath(key)
                    if (TextUtils.isEmpty(cachedPath)) {
                        continue
                    }

                    filteredList.add(item)
                    val currentWeight = item.weight
                }
                if (!ListUtils.isEmpty(filteredList)) {
                    // Picks the highest weight, and ties keep the earlier entry because the
                    // comparison is strict: weights 2, 5, 5 choose the first 5.
                    val max = Ref.ObjectRef<LaunchBean.Data?>()
                    var maxWeight = -1
                    for (item in filteredList) {
                        if (item.weight > maxWeight) {
                            maxWeight = item.weight
                            max.element = item
                        }
                    }
                    // The view is built on the main thread, and true is returned immediately,
                    // before the ad is actually displayed.
                    ThreadManager.postMain { showMiveLix(activity, isPortrait, max, adCallback) }
                    return true
                }
            }
        }
        return false
    }

    private fun showMiveLix(
        activity: Activity,
        isPortrait: Boolean,
        max: Ref.ObjectRef<LaunchBean.Data?>,
        adCallback: AdCallback
    ) {
        // Replaces any previous reference, so dismissAd and the isShowing check in tryShowAd act
        // on this new view.
        adsViewRef = WeakReference(AdsView(activity))
        val adsView = adsViewRef?.get()
        if (adsView != null) {
            adsView.show(activity, isPortrait, max.element, adCallback)
        }
    }

    companion object {
        @Volatile
        private var instance: MiveLixApi? = null

        /**
         * Shared by all instances and changed through setDelayTime; tryShowAd compares the elapsed
         * time since lastShowTime against it.
         */
        @JvmField
        var delayTime = 30 * 60

        /**
         * Synchronized lazy creation, so every call returns the same instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): MiveLixApi {
            if (instance == null) {
                instance = MiveLixManager()
            }
            return instance!!
        }

        /**
         * For each entry the landscape URL is added before the portrait one. Entries without
         * resource_url contribute nothing, and null URLs are skipped here while empty ones are
         * filtered out later.
         */
        private fun buildResourceUrls(bean: LaunchBean): Observable<String> {
            val resourceUrls: MutableList<String> = ArrayList()
            for (item in bean.result.data) {
                if (item?.resource_url != null) {
                    val resourceUrl = item.resource_url
                    resourceUrl.landscape?.let { resourceUrls.add(it) }
                    resourceUrl.portrait?.let { resourceUrls.add(it) }
                }
            }
            return Observable.fromIterable(resourceUrls)
        }

        private fun isNotEmpty(url: String?): Boolean {
            return !TextUtils.isEmpty(url)
        }

        // Downloads the resource only when nothing is cached for its key yet
        private fun cacheResource(url: String) {
            val key = UrlUtils.toKey(url)
            val path = FileUtils.getExistingPath(key)
            if (TextUtils.isEmpty(path)) {
                // fetchBytes runs on the io thread. If it throws, save is never called, and the
                // exception reaches the catch in preloadLaunchAds.
                FileUtils.save(key, HttpFetcher.fetchBytes(url))
            }
        }

        private fun handleError(throwable: Throwable) {}

        private fun doNothing() {}
    }
}
