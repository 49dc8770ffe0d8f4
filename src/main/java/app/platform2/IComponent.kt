package app.platform2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.account.callback.SuccessListener
import base.SyncListenerBase
import operation.OperationWindow
import platform.PlatformListeners

/**
 * The platform component: the vendor's sibling apps (their info list and the shared union id),
 * the module switches, the host's launch requests, and the operation window.
 */
interface IComponent : SyncListenerBase {
    fun fetchAppInfoList(appIds: String, appInfoCallback: SuccessListener)

    fun logout()

    fun isModuleSupported(moduleName: String): Boolean

    fun resolveUnionId()

    fun addListener(listener: PlatformListeners.Listener)

    fun launch(activity: FragmentActivity, requestCode: Int, listener: PlatformListeners.Listener)

    fun getContext(): Context?

    fun reset()

    fun getExtras(requestCode: Int): Map<Any, Any>?

    fun getConfigValue(requestCode: Int): String?

    fun show(context: Context, requestCode: Int, listener: OperationWindow.Listener)

    fun hide(listener: OperationWindow.Listener)
}
