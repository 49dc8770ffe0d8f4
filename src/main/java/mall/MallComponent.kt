/*
 * Fetches mall banner groups from the server, downloads their images to local files in the
 * background, and hands callers a per-group map of banners filtered by show-frequency records in
 * SpStorage. Requests start in fetchBanners, which gets a token through TokenCallback. The
 * response comes back to onSuccess or onFailure here. A pending finishCallback fires once every
 * needed image file exists, or on an empty or failed response. The shared state is bannerList, the
 * application context and that single pending callback. initialize must run first: without a
 * context no images are downloaded, and nothing is fetched until the launch dismiss broadcast
 * arrives.
 */
package mall

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import account.AccountComponent
import app.account.callback.SuccessListener
import app.banner.BannerModule
import broadcast.LocalBroadcastHelper
import app.download.Downloader
import app.http.subscribeListener
import app.network2.ApiClient
import app.promotion.PromotionManager
import router.RouterCallback
import app.router.action.EngineFacade
import app.storage.SpStorage
import callback.FailableCallback
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DateUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.UrlUtils
import com.zenritec.sdk.module.mall.BannerDetailBean
import com.zenritec.sdk.module.mall.BannerMallBean
import com.zenritec.sdk.module.mall.BannerResultBean
import com.zenritec.sdk.module.mall.api.IHBannerInfo
import mall2.BannerCallback
import mall2.MallApi
import mall2.SkuCallback
import kotlin.jvm.internal.Ref

class MallComponent :MallService, FailableCallback<BannerResultBean>, RouterCallback {


    private fun reportPromotionFailure(
        callback: SkuCallback,
        code: Int,
        error: String?
    ) {
        callback.onError(code, error)
    }

    /**
     * Adapts the two lambdas that PromotionManager.fetch takes onto the caller's SkuCallback: a
     * failure goes to onError with its code and message, and a success goes to onSuccess with the
     * result string.
     */
    override fun fetchPromotion(hasOfflinePrice: Boolean, iMallFetchPromotionInterface: SkuCallback) {

        PromotionManager.fetch(hasOfflinePrice, { code: Int, error: String? ->
            reportPromotionFailure(iMallFetchPromotionInterface, code, error)
        }, { result: String -> reportPromotionSuccess(iMallFetchPromotionInterface, result) })
    }

    /**
     * Last non-empty banner groups from the server; null before the first response and after an
     * empty one, and buildBannerInfos and isAllDownloaded treat null as nothing loaded.
     */
    private var bannerList: List<BannerMallBean>? = null
    /**
     * Application context set by initialize; while it is null, onSuccess starts no downloads and
     * isAllDownloaded checks the non-ott paths.
     */
    private var context: Context? = null


    /**
     * Always asks for every image to be downloaded; refresh true fetches from the server first,
     * refresh false uses the current cache.
     */
    override fun requestBanners(refresh: Boolean, iMallFetchBannerInterface: BannerCallback) {
        requestCachedBanners(true, refresh, iMallFetchBannerInterface)
    }


    /**
     * 不重新请求，直接使用当前缓存的数据
     */
    override fun requestCachedBanners(iMallFetchBannerInterface: BannerCallback) {
        requestCachedBanners(true, false, iMallFetchBannerInterface)
    }

    /**
     * @param allBanners 是否要求所有图片都已下载完成
     * @param pre 是否先重新请求banner数据
     */
    fun requestCachedBanners(allBanners: Boolean, pre: Boolean, iMallFetchBannerInterface: BannerCallback) {
        val banners = HashMap<String, List<IHBannerInfo>>()
        var allLoaded = false
        // With pre true the callback runs only when runFinishCallback fires, so the map reflects
        // the new response and the files downloaded by then.
        if (pre) {
            fetchBanners {
                allLoaded = buildBannerInfos(allBanners, banners)
                iMallFetchBannerInterface.onBannersLoaded(allLoaded, banners)
            }
        } else {
            allLoaded = buildBannerInfos(allBanners, banners)
            iMallFetchBannerInterface.onBannersLoaded(allLoaded, banners)
        }
    }



    /**
     * Receives the login result requested by fetchBanners and issues the mall request in both
     * outcomes, routing the BannerResultBean response to owner as its FailableCallback. The user
     * id is sent only when the account is bound; otherwise null is passed.
     */
    internal class TokenCallback(
        private val token: Ref.ObjectRef<String?>,
        private val owner: MallComponent
    ) : SuccessListener {
        override fun onSuccess(data: ResultMessage?) {
            // The token is kept in the shared box, so a later call on this same callback can reuse
            // it.
            token.element = data?.token
            val call =
                ApiClient.getInstance().create(MallApi::class.java).getMall(
                    "android",
                    AppConfig.appName,
                    DeviceUtils2.getAppVersion(),
                    if(AccountComponent.getInstance().isHwAccountBound) AccountComponent.getInstance().getUserId() else null,
                    token.element
                )
            call.subscribeListener<BannerResultBean>(owner)
        }

        /**
         * token.element is only written by onSuccess, so after a failure on a fresh box the
         * request is sent with a null token.
         */
        override fun onFail(failMessage: FailMessage?) {
            val call =
                ApiClient.getInstance().create(MallApi::class.java).getMall(
                    "android",
                    AppConfig.appName,
                    DeviceUtils2.getAppVersion(),
                    if(AccountComponent.getInstance().isHwAccountBound) AccountComponent.getInstance().getUserId() else null,
                    token.element
                )
            call.subscribeListener<BannerResultBean>(owner)
        }

    }

    /**
     * At most one callback waits at a time; it is cleared before it runs, so it runs at most once
     * even when several download tasks finish together.
     */
    private var finishCallback: Function0<Unit>? = null
    /**
     * Kept so destroy can unregister the launch dismiss listener if it has not fired and removed
     * itself yet.
     */
    private var launchDismissCallback: RouterCallback? = null

    /**
     * Reads and clears the pending callback under the lock, then invokes it outside the lock, so a
     * callback that calls fetchBanners again can install a new one without deadlock.
     */
    private fun runFinishCallback() {
        val callback = synchronized(this) {
            val pending = finishCallback
            finishCallback = null
            pending
        }
        callback?.invoke()
    }

    fun fetchBanners(finishCallback: Function0<Unit>? = null) {
        // Only one callback is kept. A later fetchBanners with a callback replaces it; calls without
        // one, such as the broadcast-triggered calls, keep the pending callback.
        if (finishCallback != null) this.finishCallback = finishCallback

        // A fresh mutable box for each fetch, shared only with this fetch's TokenCallback.
        val token = Ref.ObjectRef<String?>()
        // server 需要一个token
        AccountComponent.getInstance().onLoginResult(
            false,
            TokenCallback(
                token,
                this
            )
        )
    }

    override fun onSuccess(data: BannerResultBean?) {
        // A null or empty response clears the cached list. It runs a pending finishCallback before
        // returning.
        if (data == null || data.data == null || data.data!!.isEmpty()) {
            bannerList = null
            runFinishCallback()
            return
        }
        // Banner beans in this list are the objects the download tasks below write local paths
        // into, so isAllDownloaded and buildBannerInfos see each path as soon as its task sets it.
        bannerList = data.data
        val mallBeans = data.data
        if (mallBeans != null) {
            for (bannerMallBean in mallBeans) {
                if (bannerMallBean.banners == null) {
                    continue
                }
                for (bannerDetailBean in bannerMallBean.banners!!) {
                    // Without a context the SDK type cannot be read, so no downloads start for any
                    // banner.
                    val appContext = context ?: continue
                    // SDK 类型为 "2" 时只下载 ott 图片
                    if ("2" == SdkEnvironment.getDefault().getSdkType(appContext)) {
                        if (!TextUtils.isEmpty(bannerDetailBean.ott_url)) {
                            // Each image gets its own background task, and any task may be the
                            // last to finish, so every task checks isAllDownloaded itself and
                            // posts the finish callback.
                            ThreadManager.postBackgroundAction {
                                val fileName = UrlUtils.getFileName(bannerDetailBean.ott_url)
                                // A file already saved under the URL's file name is reused, and no
                                // new download is made for it.
                                val localPath = if (!FileUtils.getExistingPath(fileName).isNullOrEmpty()) {
                                    LogUtils.d("IHMallComponent", "start download vertical exist")
                                    FileUtils.getExistingPath(fileName)
                                } else {
                                    LogUtils.d("IHMallComponent", "start download horizontal url " + bannerDetailBean.ott_url)
                                    val ottUrl = bannerDetailBean.ott_url
                                    FileUtils.save(fileName, ottUrl?.let { Downloader.download(it) })
                                }
                                LogUtils.d("IHMallComponent", "start download vertical localPath $localPath")
                                // An empty or null path from a failed save leaves the local path
                                // unset, so isAllDownloaded keeps returning false for this banner.
                                if (!localPath.isNullOrEmpty()) {
                                    bannerDetailBean.ottLocalPath = localPath
                                }
                                if (isAllDownloaded()) {
                                    LogUtils.d("IHMallComponent", "download finish")
                                    ThreadManager.postAction { runFinishCallback() }
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(bannerDetailBean.horizontal_url)) {
                            ThreadManager.postBackgroundAction {
                                val fileName = UrlUtils.getFileName(bannerDetailBean.horizontal_url)
                                val localPath = if (!FileUtils.getExistingPath(fileName).isNullOrEmpty()) {
                                    LogUtils.d("IHMallComponent", "start download horizontal exist")
                                    FileUtils.getExistingPath(fileName)
                                } else {
                                    LogUtils.d("IHMallComponent", "start download horizontal url " + bannerDetailBean.horizontal_url)
                                    val horizontalUrl = bannerDetailBean.horizontal_url
                                    FileUtils.save(fileName, horizontalUrl?.let { Downloader.download(it) })
                                }
                                LogUtils.d("IHMallComponent", "start download horizontal localPath $localPath")
                                if (!localPath.isNullOrEmpty()) {
                                    bannerDetailBean.horizontalLocalPath = localPath
                                }
                                if (isAllDownloaded()) {
                                    LogUtils.d("IHMallComponent", "download finish")
                                    ThreadManager.postAction { runFinishCallback() }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(bannerDetailBean.vertical_url)) {
                            ThreadManager.postBackgroundAction {
                                val fileName = UrlUtils.getFileName(bannerDetailBean.vertical_url)
                                val localPath = if (!FileUtils.getExistingPath(fileName).isNullOrEmpty()) {
                                    LogUtils.d("IHMallComponent", "start download vertical exist")
                                    FileUtils.getExistingPath(fileName)
                                } else {
                                    LogUtils.d("IHMallComponent", "start download horizontal url " + bannerDetailBean.vertical_url)
                                    val verticalUrl = bannerDetailBean.vertical_url
                                    FileUtils.save(fileName, verticalUrl?.let { Downloader.download(it) })
                                }
                                LogUtils.d("IHMallComponent", "start download vertical localPath $localPath")
                                if (!localPath.isNullOrEmpty()) {
                                    bannerDetailBean.verticalLocalPath = localPath
                                }
                                if (isAllDownloaded()) {
                                    LogUtils.d("IHMallComponent", "download finish")
                                    ThreadManager.postAction { runFinishCallback() }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Covers responses where every file already existed or no URL needed downloading, because
        // then no task may reach its own check first.
        if (isAllDownloaded()) {
            LogUtils.d("IHMallComponent", "download finish")
            runFinishCallback()
        }
    }

    /**
     * A failure is logged. bannerList keeps its previous value and a pending finishCallback is
     * invoked.
     */
    override fun onFailure(failMessage: ZenriTecFailMessage) {
        LogUtils.e("IHMallComponent", failMessage.toString())
        runFinishCallback()
    }

    override val tag: String
        get() = MallComponent::class.java.simpleName

    override fun destroy() {
        // The launch dismiss listener and the three account actions registered after it are removed here.
        launchDismissCallback?.let {
            LocalBroadcastHelper.getInstance().unregister("ih_launch_dismiss_action", it)
        }
        LocalBroadcastHelper.getInstance().unregister("account_state_change_action", this)

        LocalBroadcastHelper.getInstance().unregister("account_logout_action", this)
        LocalBroadcastHelper.getInstance().unregister("account_login_action", this)
    }

    /**
     * Only the application context is kept, not the caller's context. Everything else waits for
     * the first launch dismiss broadcast: the listener unregisters itself, registers this
     * component for the three account actions, adds the BannerModule JS interface and makes the
     * first fetch. That order means account broadcasts before launch dismiss are not received.
     */
    override fun initialize(context: Context) {
        this.context = context.applicationContext
        LocalBroadcastHelper.getInstance().register(
            "ih_launch_dismiss_action",
            object : RouterCallback {
                override fun routerCallback(action: String, data: Bundle?) {
                    LogUtils.d(this@MallComponent.tag, "LAUNCH_DISMISS_ACTION")
                    LocalBroadcastHelper.getInstance().unregister("ih_launch_dismiss_action", this)
                    LocalBroadcastHelper.getInstance().register(
                        "account_state_change_action",
                        this@MallComponent
                    )
                    LocalBroadcastHelper.getInstance().register(
                        "account_login_action",
                        this@MallComponent
                    )
                    LocalBroadcastHelper.getInstance().register(
                        "account_logout_action",
                        this@MallComponent
                    )
                    EngineFacade.getInstance().withJsInterfaces(
                        BannerModule::class.java
                    )
                    fetchBanners()
                }
            }.also { launchDismissCallback = it })
    }

    /**
     * An account state change refetches banners with no finish callback of its own. Login and
     * logout reset PromotionManager. Other actions are ignored.
     */
    override fun routerCallback(action: String, data: Bundle?) {
        when (action) {
            "account_state_change_action" -> {
                fetchBanners()
            }
            "account_login_action",
            "account_logout_action" -> PromotionManager.reset()
        }
    }

    /**
     * Copies the server fields and the local paths set so far, so a path is null when its download
     * has not finished.
     */
    private fun bannerInfo(bannerDetailBean: BannerDetailBean): IHBannerInfo {
        return IHBannerInfo(
            bannerDetailBean.bannerid,
            bannerDetailBean.name,
            bannerDetailBean.horizontal_url,
            bannerDetailBean.horizontalLocalPath,
            bannerDetailBean.vertical_url,
            bannerDetailBean.verticalLocalPath,
            bannerDetailBean.redir_scheme,
            bannerDetailBean.show_frequency,
            bannerDetailBean.display_time,
            bannerDetailBean.ott_url,
            bannerDetailBean.ottLocalPath,
            bannerDetailBean.plan_id,
            bannerDetailBean.appad_resource_place
        )
    }

    /**
     * Fills banners with one list per named group and returns whether the data counted as loaded;
     * with allBanners false it returns true even when bannerList is null and the map stays empty.
     * This also writes show records to SpStorage, so each call counts as a display.
     */
    fun buildBannerInfos(
        allBanners: Boolean,
        banners: HashMap<String, List<IHBannerInfo>>
    ): Boolean {
        val allLoaded = if (allBanners) isAllDownloaded() else true
        // 这里的bannerList在onSuccess的时候可能被设为null
        if (allLoaded && bannerList != null) {
            for (bannerMallBean in bannerList!!) {
                val infos = ArrayList<IHBannerInfo>()
                if (bannerMallBean.banners != null) {
                    for (bannerDetailBean in bannerMallBean.banners!!) {
                        // show_frequency 1 is limited to once per calendar day, 2 to once ever,
                        // and any other value, including null, is always added.
                        if (bannerDetailBean.show_frequency == null || bannerDetailBean.show_frequency != 1) { // 只有1才是每天显示一次
                            if (bannerDetailBean.show_frequency != null && bannerDetailBean.show_frequency == 2) { // 只有2才是仅第一次显示
                                val bannerId = bannerDetailBean.bannerid
                                val success =
                                    bannerId != null &&
                                            SpStorage.getInstance(
                                                SP_BANNER_KEY
                                            ).decodeBool(bannerId)
                                // The id is marked as shown when first added; a null bannerid is
                                // added on every call because nothing can be recorded for it.
                                if (!success) {
                                    val newBannerId = bannerDetailBean.bannerid
                                    if (newBannerId != null) {
                                        SpStorage.getInstance(SP_BANNER_KEY)
                                            .encodeBool(newBannerId, true)
                                    }
                                    infos.add(bannerInfo(bannerDetailBean))
                                }
                            } else {
                                infos.add(bannerInfo(bannerDetailBean))
                            }
                        } else {
                            // 获取当前时间
                            val curMills = System.currentTimeMillis()
                            // Daily records use the formatted date as the key and the shown ids
                            // joined by SP_BANNER_KEY_SEPARATOR as the value, so a new day starts
                            // with no entries.
                            val curDate =
                                DateUtils.format(
                                    curMills,
                                    "yyyy-MM-dd"
                                )
                            var show = true
                            val existBannerId =
                                SpStorage.getInstance(SP_BANNER_KEY).decodeString(curDate!!)
                            // Example: stored "7sdk_mall_separator9" with bannerid 9 splits to
                            // ["7","9"] and hides it; bannerid 12 is shown and the value becomes
                            // "7sdk_mall_separator9sdk_mall_separator12".
                            if (existBannerId.isNotEmpty()) {
                                val bannerIds =
                                    existBannerId.split(SP_BANNER_KEY_SEPARATOR)
                                if (bannerIds.isNotEmpty() && bannerIds
                                        .contains(bannerDetailBean.bannerid)
                                ) {
                                    // 已经展示过
                                    show = false
                                }
                            }
                            if (show) {
                                val encodeId = if (existBannerId.isEmpty()) {
                                    bannerDetailBean.bannerid.toString()
                                } else {
                                    "$existBannerId$SP_BANNER_KEY_SEPARATOR${bannerDetailBean.bannerid}"
                                }
                                SpStorage.getInstance(SP_BANNER_KEY).encodeString(curDate, encodeId)
                                infos.add(bannerInfo(bannerDetailBean))
                            }
                        }
                    }
                }
                // Groups without a name are dropped; a later group with the same name replaces the
                // earlier list.
                val name = bannerMallBean.name
                if (name != null) {
                    banners[name] = infos
                }
            }
        }
        return allLoaded
    }

    fun isAllDownloaded(): Boolean {
        if (bannerList == null) {
            return false
        }
        // A null list means not loaded, so requestCachedBanners with allBanners true then reports
        // false with an empty map. Each non-empty URL of the kind downloaded for the SDK type
        // needs an existing file at its local path.
        val ottOnly = context?.let { "2" == SdkEnvironment.getDefault().getSdkType(it) } ?: false
        for (banner in bannerList!!) {
            if (banner.banners == null) {
                continue
            }
            for (bean in banner.banners!!) {
                // 没有本地化，只下载成功的才进行本地化，才有horizontalLocalPath
                if (!ottOnly && !bean.horizontal_url.isNullOrEmpty() && !FileUtils.exists(bean.horizontalLocalPath)) {
                    return false
                }
                if (!ottOnly && !bean.vertical_url.isNullOrEmpty() && !FileUtils.exists(bean.verticalLocalPath)) {
                    return false
                }
                if (ottOnly && !bean.ott_url.isNullOrEmpty() && !FileUtils.exists(bean.ottLocalPath)) {
                    return false
                }
            }
        }
        return true
    }

    companion object {
        /**
         * SP_BANNER_KEY names the SpStorage instance for show records; SP_BANNER_KEY_SEPARATOR
         * joins banner ids inside one daily record.
         */
        const val SP_BANNER_KEY = "sdk_mall_banner"
        const val SP_BANNER_KEY_SEPARATOR = "sdk_mall_separator"

        @Volatile
        private var instance: MallComponent? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): MallComponent {
            if (instance == null) {
                instance = MallComponent()
            }
            return instance!!
        }

        /**
         * Forwards the promotion result string unchanged to the caller's SkuCallback.
         */
        private fun reportPromotionSuccess(callback: SkuCallback, result: String) {
            callback.onSuccess(result)
        }

    }
}
