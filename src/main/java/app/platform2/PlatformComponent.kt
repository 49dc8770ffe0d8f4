/*
 * Acts as the platform component singleton: it stores the app context on initialize, wires the JS
 * engine and hide state, and passes logout, launch, listener, extras, config and window calls to
 * PlatformDelegate and OperationWindow. Fetching app info fills the shared appInfoMap.
 * buildSupportAppInfos then rebuilds SupportAppCache with an entry and content provider for each
 * other package, and resolveUnionId uses those providers to find a shared union id. initialize
 * should run before the cache is built, since the package manager and content resolver both come
 * from the stored context.
 */
package app.platform2

import android.content.ComponentName
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.platform.model.AppInfo
import com.zenritec.sdk.lib.platform.model.AppInfoList
import com.zenritec.sdk.lib.platform.model.SupportAppInfo
import com.zenritec.sdk.lib.platform.provider.IHContentProvider
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.UuidUtils
import kotlin.jvm.JvmStatic
import app.account.callback.SuccessListener
import app.config2.ConfigComponent
import app.hide.HideManager
import app.http.subscribeListener
import app.market.MarketJsModule
import app.network.NetworkUtils2
import app.prefs.SpHelper
import app.router.action.EngineFacade
import app.urlhandler.MarketUrlHandler
import appinfo.SupportAppCache
import callback.FailableCallback
import unionid.UnionIdUris
import appinfoapi.AppInfoService
import platform.PlatformDelegate
import platform.PlatformListeners
import dbutil.CursorUtils
import operation.OperationWindow

/**
 * 平台代理组件
 */
class PlatformComponent : IComponent {
    /**
     * Set only by initialize; while it is null the package manager and resolver are null, so no
     * provider info and no union id from other apps can be found.
     */
    private var context: Context? = null


    /**
     * 更新支持app信息
     */
    fun buildSupportAppInfos() {
        // Does nothing, not even union-id resolution, until appInfoMap has at least one entry.
        val hasApps = appInfoMap.isNotEmpty()
        if (hasApps) {
            val pm = context?.packageManager
            // A fresh map is installed on each call, so the cache reflects only the current
            // contents of appInfoMap.
            SupportAppCache.getInstance().appInfos = HashMap()
            var appInfo: AppInfo?
            for (item in appInfoMap.values) {
                appInfo = item
                // app_scheme is used as a package name, and the provider component is that package
                // plus the fixed provider class name; a null scheme gives no component.
                val authority: ComponentName? = appInfo?.app_scheme?.let {
                    ComponentName(
                        it,
                        "com.zenritec.sdk.lib.platform.provider.IHContentProvider"
                    )
                }
                // Skips the entry whose scheme equals this app's own package, so the cache lists
                // only other apps.
                if (!TextUtils.equals(appInfo?.app_scheme, context?.packageName)) {
                    val supportAppInfo = SupportAppInfo()
                    supportAppInfo.packageName = appInfo?.app_scheme
                    supportAppInfo.appInfo = appInfo
                    try {
                        // getProviderInfo throws when the package or provider is not installed;
                        // the catch leaves providerInfo null, and resolveUnionId skips such
                        // entries.
                        supportAppInfo.providerInfo = if (authority != null && pm != null) {
                            pm.getProviderInfo(authority, 0)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        // Leave the provider info unset
                    }
                    appInfo?.let {
                        // Keyed by app_scheme, so when two app ids share a scheme, the later one
                        // wins.
                        SupportAppCache.getInstance().appInfos!![it.app_scheme] = supportAppInfo
                    }
                }
            }
            // Runs after the cache is filled, because the union-id lookup walks the providers
            // stored above.
            resolveUnionId()
        }
    }

    override fun fetchAppInfoList(appIds: String, appInfoCallback: SuccessListener) {
        val appInfoRequest = AppInfoService.getInstance().getAppInfoList(appIds, "android",
                AppConfig.appName)
        appInfoRequest.subscribeListener(
                object : FailableCallback<AppInfoList> {
                    override fun onSuccess(t: AppInfoList?) {
                        if (t != null) {
                            val appList = t.appInfoList
                            if (appList != null && appList.isNotEmpty()) {
                                for (appInfo in appList) {
                                    // Merges by appid into the shared map: existing ids are
                                    // overwritten and ids not in this response are kept.
                                    appInfoMap[appInfo.appid] = appInfo
                                }
                                // 刷新列表
                                buildSupportAppInfos()
                            }
                            // Reports success with no payload for any non-null response, even an
                            // empty one; results are read from appInfoMap or the cache.
                            appInfoCallback.onSuccess(null)
                        }
                    }

                    override fun onFailure(errorMessage: ZenriTecFailMessage) {
                        appInfoCallback.onFail(NetworkUtils2.toFailMessage(errorMessage))
                    }
                })
    }


    override fun logout() {
        PlatformDelegate.logout()
    }


    override fun getLogTag(): String {
        return "IHPlatformComponent"
    }

    override fun isModuleSupported(moduleName: String): Boolean {
        return HideManager.isModuleEnabled(moduleName)
    }

    /**
     * 获取所有app的union id
     * 如果存在则unionid，如果不存在则创建
     */
    override fun resolveUnionId() {
        // Lookup order: in-memory value, then the saved preference, then other apps' providers,
        // then a generated id; each step runs only while the value is still empty.
        if (TextUtils.isEmpty(unionId)) {
            unionId = SpHelper.getInstance("sp_one_key_login").getString("sp_key_union_id")
        }
        if (TextUtils.isEmpty(unionId)) {
            val resolver = context?.contentResolver
            if (null != SupportAppCache.getInstance().appInfos) {
                val providerInfos = SupportAppCache.getInstance().appInfos?.values!!
                var cursor: Cursor? = null
                for (i in providerInfos) {
                    if (i.providerInfo == null) {
                        continue
                    }
                    try {
                        val uri = UnionIdUris.buildUnionIdUri(i.providerInfo.authority)
                        cursor = resolver?.query(uri, null, null, null, null, null)
                        // Only the first row is read; an empty cursor leaves unionId unchanged and
                        // the loop moves on to the next provider.
                        if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                            unionId = cursor.getString(cursor.getColumnIndex(IHContentProvider.KEY_UNION_ID))
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e.message)
                    } finally {
                        // Closed for each provider, so the cursor is released even when the query
                        // or read throws.
                        CursorUtils.close(cursor)
                        cursor = null
                    }
                    // Stops at the first provider that returns a non-empty id.
                    if (!TextUtils.isEmpty(unionId)) {
                        break
                    }
                }
            }
            if (TextUtils.isEmpty(unionId)) {
                // Falls back to a new id when no provider answered, so unionId is never empty past
                // this point.
                unionId = UuidUtils.generate()
            }
            if (unionId != null) {
                // Saved so that the next call finds the id at the preference step without querying
                // providers.
                SpHelper.getInstance("sp_one_key_login").putString("sp_key_union_id", unionId!!)
            }
        }
    }

    override fun addListener(listener: PlatformListeners.Listener) {
        PlatformDelegate.addListener(listener)
    }

    override fun destroy() {
    }

    override fun launch(activity: FragmentActivity, requestCode: Int, listener: PlatformListeners.Listener) {
        PlatformDelegate.launch(activity, requestCode, listener)
    }


    override fun getContext(): Context? {
        return context
    }

    /**
     * Stores the context first, then initializes config, registers the market URL handler and JS
     * module with the engine, and refreshes hide state.
     */
    override fun initialize(context: Context) {
        this.context = context
        ConfigComponent.getInstance().initialize(context)
        EngineFacade.getEngine().registerJsHandlers(MarketUrlHandler())
        EngineFacade.getEngine().withJsInterfaces(MarketJsModule::class.java)
        HideManager.refresh()
    }

    override fun reset() {
        // Clears only hide state; the context, appInfoMap and union id stay as they are.
        HideManager.clear()
    }

    override fun getExtras(requestCode: Int): Map<Any, Any>? {
        return PlatformDelegate.getExtras(requestCode)
    }

    override fun getConfigValue(requestCode: Int): String? {
        return PlatformDelegate.getConfigValue(requestCode)
    }

    override fun show(context: Context, requestCode: Int, listener: OperationWindow.Listener) {
        OperationWindow.show(context, requestCode, listener)
    }

    override fun hide(listener: OperationWindow.Listener) {
        OperationWindow.hide(listener)
    }


    companion object {

        @Volatile
        private var instance: IComponent? = null

        @JvmStatic
        var unionId: String? = null

        @Volatile
        @JvmStatic
        var appInfoMap: MutableMap<String, AppInfo> = HashMap()

        @JvmStatic
        fun getInstance(): IComponent {
            // Double-checked locking: the outer check skips the lock once an instance exists, and
            // the inner check keeps two threads from both creating one.
            if (instance == null) {
                synchronized(PlatformComponent::class) {
                    if (instance == null) {
                        instance = PlatformComponent()
                    }
                }
            }
            return instance!!
        }
    }
}
