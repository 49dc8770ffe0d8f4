/*
 * Provides a single process-wide RecommendView whose calls all end at one IHRecommendProxy. Most
 * methods forward straight to the proxy on the caller's thread. The methods that add, remove or
 * position views on a FragmentActivity instead post to the main thread through
 * ThreadManager.postMain and reach the proxy via private companion helpers. initialize sets up the
 * proxy and registers RecommendJsModule with EngineFacade once. destroy clears that state so a
 * later initialize repeats the setup.
 */
package recommend2

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.router.action.EngineFacade
import app.webview.CloseListener
import bridge.RecommendJsModule
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.module.recommend.IHRecommendProxy
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.bean.RecommendViewInfo
import recommendtype.RecommendViewType
import recommendmode.AppDownloadMode
import java.util.concurrent.atomic.AtomicBoolean
import recommendcallback.BenefitCallback
import recommendcallback.RecommendCallback
import recommendcallback.RecommendCheckCallback as RecommendPageCallback
import recommendcallback.RecommendResultHandler

/**
 * 荐片查询的实现
 */
class RecommendManager : RecommendView {

    /**
     * The companion helpers reach this proxy through the manager instance passed to them.
     */
    private val proxy = IHRecommendProxy()

    /**
     * 是否已初始化该组件
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    override fun initialize(context: Context) {
        // Repeat calls return early, so setup runs once per initialize and destroy cycle.
        if (initialized.get()) {
            return
        }
        proxy.initialize(context)
        EngineFacade.getInstance().withJsInterfaces(RecommendJsModule::class.java)
        // The flag is set only after both the proxy setup and the JS module registration have
        // returned.
        initialized.set(true)
    }

    override fun removeRecommendView(fragmentActivity: FragmentActivity) {
        // showFromActivity forwards to proxy.removeRecommendView, here run on the main thread.
        ThreadManager.postMain {
            showFromActivity(this, fragmentActivity)
        }
    }

    override fun setSelectedItem(en: RecommandBean.En?) {
        proxy.setSelectedItem(en)
    }

    override fun addDefaultRecommendView(fragmentActivity: FragmentActivity, info: RecommendViewType?, resultHandler: RecommendResultHandler?) {
        // A null info or handler makes this a silent no-op: nothing is posted and the handler is
        // never called.
        if (info != null && resultHandler != null) {
            ThreadManager.postMain {
                showWithInfo(this, fragmentActivity, info, resultHandler)
            }
        }
    }

    /**
     * Unlike the FragmentActivity overload below, this overload calls the proxy directly on the
     * caller's thread.
     */
    override fun showRecommendView(activity: Activity?, resultHandler: RecommendResultHandler?, closeListener: CloseListener?) {
        proxy.showRecommendView(activity, resultHandler, closeListener)
    }

    override fun dismiss() {
        proxy.dismiss()
    }

    override fun isRecommendShowing(): Boolean {
        return proxy.isRecommendShowing()
    }

    override fun getRecommendBean(): RecommandBean? {
        return proxy.getRecommendBean()
    }

    override fun handleSelectedApp() {
        proxy.handleSelectedApp()
    }

    override fun downloadOrOpenApp(type: AppDownloadMode, packageName: String) {
        proxy.downloadOrOpenApp(type, packageName)
    }

    override fun handleSelectedAppWithMode(type: AppDownloadMode) {
        proxy.handleSelectedAppWithMode(type)
    }

    override fun fetchAndCacheRecommend(ihFetchAndCacheRecommendCallback: RecommendCallback) {
        proxy.fetchAndCacheRecommend(ihFetchAndCacheRecommendCallback)
    }

    override fun checkUserBenefit(ihUserBenefitCallback: BenefitCallback?) {
        proxy.checkUserBenefit(ihUserBenefitCallback)
    }

    override fun downloadApp(packageName: String) {
        proxy.downloadApp(packageName)
    }

    override fun launchApp(packageName: String) {
        proxy.launchApp(packageName)
    }

    override fun launchOrDownload(packageName: String) {
        proxy.launchOrDownload(packageName)
    }

    override fun checkRecommend(callback: RecommendPageCallback?) {
        proxy.checkRecommend(callback)
    }

    override fun getRecommendViewInfo(info: RecommendViewType?): RecommendViewInfo? {
        // A null info returns null without consulting the proxy.
        if (info == null) {
            return null
        }
        return proxy.getRecommendViewInfo(info)
    }

    override fun getLogTag(): String {
        return proxy.getLogTag()
    }

    override fun getRecommendList(languageType: IHLanguageType?): List<RecommandBean.En>? {
        return proxy.getRecommendList(languageType)
    }

    override fun showRecommendView(fragmentActivity: FragmentActivity, x: Float, y: Float, width: Float, height: Float, resultHandler: RecommendResultHandler?) {
        // The float bounds pass through unchanged, and resultHandler may be null here, unlike in
        // addRecommendView.
        ThreadManager.postMain {
            showWithBounds(this, fragmentActivity, x, y, width, height, resultHandler)
        }
    }

    override fun addRecommendView(fragmentActivity: FragmentActivity, info: RecommendViewType?, x: Int, y: Int, resultHandler: RecommendResultHandler?) {
        // This follows the same null rule as addDefaultRecommendView; x and y are forwarded as
        // given.
        if (info != null && resultHandler != null) {
            ThreadManager.postMain {
                showAtSize(this, fragmentActivity, info, x, y, resultHandler)
            }
        }
    }

    override fun destroy() {
        // Clearing the flag lets a later initialize call set up the proxy and register
        // RecommendJsModule again.
        proxy.destroy()
        initialized.set(false)
    }

    companion object {
        @Volatile
        private var instance: RecommendView? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): RecommendView {
            if (instance == null) {
                instance = RecommendManager()
            }
            return instance!!
        }

        /**
         * This is an alias for getInstance and returns the same singleton.
         */
        @JvmStatic
        fun getOrCreate(): RecommendView = getInstance()

        /**
         * These helpers run inside the posted main-thread blocks, and each forwards one call to
         * the given manager's proxy.
         */
        private fun showFromActivity(recommendManager: RecommendManager, activity: FragmentActivity) {
            recommendManager.proxy.removeRecommendView(activity)
        }

        private fun showWithInfo(recommendManager: RecommendManager, activity: FragmentActivity, info: RecommendViewType, resultHandler: RecommendResultHandler) {
            recommendManager.proxy.addDefaultRecommendView(activity, info, resultHandler)
        }

        private fun showAtSize(recommendManager: RecommendManager, activity: FragmentActivity, info: RecommendViewType, x: Int, y: Int, resultHandler: RecommendResultHandler?) {
            recommendManager.proxy.addRecommendView(activity, info, x, y, resultHandler)
        }

        private fun showWithBounds(recommendManager: RecommendManager, activity: FragmentActivity, x: Float, y: Float, width: Float, height: Float, resultHandler: RecommendResultHandler?) {
            recommendManager.proxy.showRecommendView(activity, x, y, width, height, resultHandler)
        }
    }
}
