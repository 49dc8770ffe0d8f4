/*
 * Checks and requests Android permissions on top of RxPermissions, reporting each permission as an
 * IHPermissionBean with a PermissionStatus. checkPermissions reads the current grant state
 * synchronously. requestPermissions asks the system and collects one result per permission.
 * requestWithRationale checks first, and if any permission is denied it shows a dialog that either
 * leads into requestPermissions or reports every permission as USER_CANCEL. Both request methods
 * post their work to the main thread, so their callbacks arrive there.
 */
package app.permission

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.permission.R
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean
import app.permission2.PermissionRequester
import app.permission2.PermissionResultCallback
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequestClient
import permission.PermissionStatus

class PermissionRequestImpl : PermissionRequester {

    /**
     * Bound to the main Looper, so the dialog and the RxPermissions request run on the UI thread
     * whichever thread the caller is on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun requestWithRationale(activity: FragmentActivity, permissions: Array<out String>, pointMessage: String, requestCallback: PermissionResultCallback) {
        mainHandler.post {
            val permissionBeanList = checkPermissions(activity, permissions)
            permissionBeanList.forEach {
                // The first DENIED entry opens the dialog. For example, [CAMERA granted,
                // RECORD_AUDIO denied] shows exactly one dialog, and the return below skips the
                // remaining entries.
                if (it.getPermissionStatus() == PermissionStatus.DENIED) {
                    val cancelPermissionBeanList = mutableListOf<IHPermissionBean>()
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(pointMessage)
                    // The positive button requests the whole permissions array again, including
                    // ones already granted.
                    builder.setPositiveButton(
                        activity.resources.getString(R.string.ih_permission_dialog_define)
                    ) { _, _ ->
                        requestPermissions(activity, permissions, requestCallback)
                    }
                    // The negative button marks every requested permission USER_CANCEL, granted
                    // ones included, and reports that list.
                    builder.setNegativeButton(
                        activity.resources.getString(R.string.ih_permission_dialog_cancel)
                    ) { _, _ ->
                        permissions.forEach { permission ->
                            val iHPermissionBean = IHPermissionBean()
                            iHPermissionBean.setPermissionName(permission)
                            iHPermissionBean.setPermissionStatus(PermissionStatus.USER_CANCEL)
                            cancelPermissionBeanList.add(iHPermissionBean)
                        }
                        requestCallback.onResult(cancelPermissionBeanList)
                    }
                    // Back press and outside touches cannot dismiss the dialog, so one of its two
                    // buttons always decides the result.
                    builder.setCancelable(false)
                    builder.show()
                    // Leaves only the posted lambda, which skips the callback below, so the result
                    // comes from a dialog button instead.
                    return@post
                }
            }

            // Reached only when nothing is DENIED, so every entry here is GRANTED and no system
            // request is made. An empty array reports an empty list at once.
            requestCallback.onResult(permissionBeanList)
        }
    }

    @SuppressLint("CheckResult")
    override fun requestPermissions(activity: FragmentActivity, permissions: Array<out String>, requestCallback: PermissionResultCallback) {
        mainHandler.post {
            val permissionBeanList = mutableListOf<IHPermissionBean>()
            val requester = PermissionRequestClient(activity)
            val requestPermissionsList: MutableList<String> = mutableListOf()
            // requestEach emits one result per permission, and this subscriber keeps collecting
            // them into permissionBeanList.
            requester.requestEach(*permissions).subscribe { permissionResult ->
                // Each permission is recorded only once, even if it is reported again
                if (requestPermissionsList.indexOf(permissionResult.name) == -1) {
                    val iHPermissionBean = IHPermissionBean()
                    iHPermissionBean.setPermissionName(permissionResult.name)
                    if (permissionResult.granted) {
                        iHPermissionBean.setPermissionStatus(PermissionStatus.GRANTED)
                    } else {
                        iHPermissionBean.setPermissionStatus(PermissionStatus.DENIED)
                    }
                    permissionBeanList.add(iHPermissionBean)
                }
                // Added on every emission, so repeats can appear here; the list is used only for
                // the indexOf membership test above.
                requestPermissionsList.add(permissionResult.name)
                // Fires once one bean exists per array entry. For example, with two permissions it
                // fires on the second distinct result.
                if (permissions.size == permissionBeanList.size) {
                    requestCallback.onResult(permissionBeanList)
                }
            }
        }
    }

    override fun checkPermissions(activity: FragmentActivity, permissions: Array<out String>): List<IHPermissionBean> {
        val permissionBeanList = mutableListOf<IHPermissionBean>()
        permissions.forEach {
            // Checked against this process's pid and uid, so the result is the app's own current
            // grant.
            val result: Int = activity.checkPermission(it, Process.myPid(), Process.myUid())
            val iHPermissionBean = IHPermissionBean()
            iHPermissionBean.setPermissionName(it)
            // Only PERMISSION_GRANTED maps to GRANTED, so this method never yields USER_CANCEL.
            if (result == PackageManager.PERMISSION_GRANTED) {
                // 已经授予权限
                iHPermissionBean.setPermissionStatus(PermissionStatus.GRANTED)
            } else {
                // 没有授予权限
                iHPermissionBean.setPermissionStatus(PermissionStatus.DENIED)
            }
            permissionBeanList.add(iHPermissionBean)
        }
        // One bean per input entry, in input order, with duplicate names kept.
        return permissionBeanList
    }
}
