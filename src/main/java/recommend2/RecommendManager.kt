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
import model.RecommendInfo
import model.RecommendType
import java.util.concurrent.atomic.AtomicBoolean
import callbacks.BenefitCallback
import callbacks.RecommendCallback
import callbacks.RecommendPageCallback
import callbacks.RecommendResultHandler

/**
 * 荐片查询的实现
 */
class RecommendManager : RecommendView {

    /**
     * Every RecommendView call on this class is forwarded to this proxy.
     */
    private val proxy = IHRecommendProxy()

    /**
     * 是否已初始化该组件
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * The flag is set only after proxy init and JS module registration succeed. If either throws,
     * a later call retries both.
     */
    override fun initialize(context: Context) {
        if (initialized.get()) {
            return
        }
        proxy.initialize(context)
        EngineFacade.getInstance().withJsInterfaces(RecommendJsModule::class.java)
        initialized.set(true)
    }

    /**
     * The proxy binds later on the main thread, not before this method returns.
     */
    override fun bindActivity(fragmentActivity: FragmentActivity) {
        ThreadManager.postMain {
            showFromActivity(this, fragmentActivity)
        }
    }

    override fun setSelectedItem(en: RecommandBean.En?) {
        proxy.setSelectedItem(en)
    }

    /**
     * If info or resultHandler is null, the call is dropped and the handler is never notified.
     */
    override fun showWithDialog(fragmentActivity: FragmentActivity, info: RecommendInfo?, resultHandler: RecommendResultHandler?) {
        if (info != null && resultHandler != null) {
            ThreadManager.postMain {
                showWithInfo(this, fragmentActivity, info, resultHandler)
            }
        }
    }

    /**
     * Unlike the other show methods, this one calls the proxy on the caller's thread without
     * posting to main.
     */
    override fun show(activity: Activity?, resultHandler: RecommendResultHandler?, closeListener: CloseListener?) {
        proxy.show(activity, resultHandler, closeListener)
    }

    override fun dismiss() {
        proxy.dismiss()
    }

    override fun isShowing(): Boolean {
        return proxy.isShowing()
    }

    override fun getRecommendBean(): RecommandBean? {
        return proxy.getRecommendBean()
    }

    override fun refresh() {
        proxy.refresh()
    }

    override fun fetchRecommend(type: RecommendType, packageName: String) {
        proxy.fetchRecommend(type, packageName)
    }

    override fun setRequestCallback(type: RecommendType) {
        proxy.setRequestCallback(type)
    }

    override fun setOnCloseListener(ihFetchAndCacheRecommendCallback: RecommendCallback) {
        proxy.setOnCloseListener(ihFetchAndCacheRecommendCallback)
    }

    override fun setOnClickListener(ihUserBenefitCallback: BenefitCallback?) {
        proxy.setOnClickListener(ihUserBenefitCallback)
    }

    override fun setPageName(packageName: String) {
        proxy.setPageName(packageName)
    }

    override fun reportExposure(packageName: String) {
        proxy.reportExposure(packageName)
    }

    override fun setTitle(packageName: String) {
        proxy.setTitle(packageName)
    }

    override fun setCallback(callback: RecommendPageCallback?) {
        proxy.setCallback(callback)
    }

    /**
     * A null info returns null without calling the proxy.
     */
    override fun createViewInfo(info: RecommendInfo?): RecommendViewInfo? {
        if (info == null) {
            return null
        }
        return proxy.createViewInfo(info)
    }

    override fun getLogTag(): String {
        return proxy.getLogTag()
    }

    override fun getItemsByLanguage(languageType: IHLanguageType?): MutableList<RecommandBean.En>? {
        return proxy.getItemsByLanguage(languageType)
    }

    /**
     * This is posted even when resultHandler is null. The proxy receives the null.
     */
    override fun showAt(fragmentActivity: FragmentActivity, x: Float, y: Float, width: Float, height: Float, resultHandler: RecommendResultHandler?) {
        ThreadManager.postMain {
            showWithBounds(this, fragmentActivity, x, y, width, height, resultHandler)
        }
    }

    /**
     * Same null rule as showWithDialog: info and resultHandler must both be present, or nothing is
     * posted.
     */
    override fun loadRecommend(fragmentActivity: FragmentActivity, info: RecommendInfo?, x: Int, y: Int, resultHandler: RecommendResultHandler?) {
        if (info != null && resultHandler != null) {
            ThreadManager.postMain {
                showAtSize(this, fragmentActivity, info, x, y, resultHandler)
            }
        }
    }

    override fun destroy() {
        proxy.destroy()
    }

    companion object {
        @Volatile
        private var instance: RecommendView? = null

        /**
         * Synchronized, so concurrent first calls share a single instance. Callers get the
         * RecommendView interface.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): RecommendView {
            if (instance == null) {
                instance = RecommendManager()
            }
            return instance!!
        }

        /**
         * Posted lambdas go through these companion helpers, which can reach the private proxy.
         */
        private fun showFromActivity(recommendManager: RecommendManager, activity: FragmentActivity) {
            recommendManager.proxy.bindActivity(activity)
        }

        private fun showWithInfo(recommendManager: RecommendManager, activity: FragmentActivity, info: RecommendInfo, resultHandler: RecommendResultHandler) {
            recommendManager.proxy.showWithDialog(activity, info, resultHandler)
        }

        private fun showAtSize(recommendManager: RecommendManager, activity: FragmentActivity, info: RecommendInfo, x: Int, y: Int, resultHandler: RecommendResultHandler?) {
            recommendManager.proxy.loadRecommend(activity, info, x, y, resultHandler)
        }

        private fun showWithBounds(recommendManager: RecommendManager, activity: FragmentActivity, x: Float, y: Float, width: Float, height: Float, resultHandler: RecommendResultHandler?) {
            recommendManager.proxy.showAt(activity, x, y, width, height, resultHandler)
        }
    }
}
