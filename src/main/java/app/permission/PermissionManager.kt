/*
 * Supplies one shared PermissionRequester for the process and routes all three permission
 * operations to a single PermissionRequestImpl that it owns. The constructor is private, so
 * getShared is the only way to get a manager. Request results come back through
 * PermissionResultCallback, while checkPermissions returns its list directly.
 */
package app.permission

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean
import app.permission2.PermissionRequester
import app.permission2.PermissionResultCallback

class PermissionManager private constructor() : PermissionRequester {

    /**
     * Created together with the manager, so the shared manager uses one PermissionRequestImpl, and
     * that object's main-thread Handler, for its whole lifetime.
     */
    private val delegate = PermissionRequestImpl()

    companion object {
        @Volatile
        @JvmStatic
        private var instance: PermissionManager? = null

        /**
         * 获取单例实例（线程安全的懒加载）
         */
        @JvmStatic
        fun getShared(): PermissionRequester {
            // Double-checked locking: the volatile field is read without a lock on the fast path.
            // Only when it is null does the call lock on the class and check again, so concurrent
            // first callers still build one manager.
            return instance ?: synchronized(PermissionManager::class.java) {
                instance ?: PermissionManager().also { instance = it }
            }
        }
    }

    override fun requestWithRationale(
        activity: FragmentActivity,
        permissions: Array<out String>,
        pointMessage: String,
        requestCallback: PermissionResultCallback
    ) {
        return delegate.requestWithRationale(activity, permissions, pointMessage, requestCallback)
    }

    override fun requestPermissions(
        activity: FragmentActivity,
        permissions: Array<out String>,
        requestCallback: PermissionResultCallback
    ) {
        return delegate.requestPermissions(activity, permissions, requestCallback)
    }

    override fun checkPermissions(
        activity: FragmentActivity,
        permissions: Array<out String>
    ): List<IHPermissionBean> {
        return delegate.checkPermissions(activity, permissions)
    }

}
