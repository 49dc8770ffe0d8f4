/*
 * Answers runtime permission questions for an Android app: which group a permission belongs to,
 * which requested permissions count as dangerous, whether a permission is granted, and how to open
 * the app's settings page. A set of every permission constant in Manifest.permission is filled by
 * reflection when the object is first used, and isPermissionGranted uses it to treat permissions
 * outside that set as granted. The synchronized methods all share the object's lock.
 */
package app.permission3

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import permissions.PermissionGroups

/**
 * 权限 util
 */
object PermissionUtil {

    /**
     * Manifest.permission 中定义的所有权限
     */
    private val declaredPermissions = HashSet<String?>(1)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the set above
     * already exists when it is filled here.
     */
    init {
        loadDeclaredPermissions()
    }

    /**
     * 和自己权限同一组的权限
     */
    fun getGroupForPermission(permission: String?): Array<String>? {
        // Null or empty input skips the search; otherwise the first group from PermissionGroups
        // holding an equal name is returned, and null if none does.
        if (!TextUtils.isEmpty(permission)) {
            for (group in PermissionGroups.getGroups()) {
                for (name in group) {
                    if (TextUtils.equals(name, permission)) {
                        return group
                    }
                }
            }
        }
        return null
    }

    @Synchronized
    fun getDangerousPermissions(activity: Activity): Array<String> {
        val permissionList: MutableCollection<String> = ArrayList(1)
        var packageInfo: PackageInfo? = null
        // If the package lookup fails, the exception is printed and packageInfo stays null, so the
        // method returns an empty array.
        try {
            packageInfo =
                activity.packageManager.getPackageInfo(
                    activity.packageName,
                    PackageManager.GET_PERMISSIONS
                )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (packageInfo != null) {
            val requestPermissions = packageInfo.requestedPermissions
            if (requestPermissions != null) {
                for (permission in requestPermissions) {
                    // The test is a substring search in one concatenated list of permission names,
                    // so any requested name that appears inside that text is kept, in the order
                    // the manifest requests them.
                    if ("android.permission.READ_CALENDARandroid.permission.WRITE_CALENDARandroid.permission.CAMERAandroid.permission.READ_CONTACTSandroid.permission.WRITE_CONTACTSandroid.permission.GET_ACCOUNTSandroid.permission.ACCESS_FINE_LOCATIONandroid.permission.ACCESS_COARSE_LOCATIONandroid.permission.RECORD_AUDIOandroid.permission.READ_PHONE_STATEandroid.permission.CALL_PHONEandroid.permission.READ_CALL_LOGandroid.permission.WRITE_CALL_LOGcom.android.voicemail.permission.ADD_VOICEMAILandroid.permission.USE_SIPandroid.permission.BODY_SENSORSandroid.permission.SEND_SMSandroid.permission.RECEIVE_SMSandroid.permission.READ_SMSandroid.permission.RECEIVE_WAP_PUSHandroid.permission.RECEIVE_MMSandroid.permission.READ_EXTERNAL_STORAGEandroid.permission.WRITE_EXTERNAL_STORAGEandroid.permission.READ_MEDIA_AUDIOandroid.permission.READ_MEDIA_IMAGESandroid.permission.READ_MEDIA_VIDEOandroid.permission.BLUETOOTH_SCANandroid.permission.BLUETOOTH_CONNECTandroid.permission.BLUETOOTHandroid.permission.BLUETOOTH_ADMIN".contains(permission)) {
                        permissionList.add(permission)
                    }
                }
            }
        }
        return permissionList.toTypedArray<String>()
    }

    /**
     * 权限是否授予 或者 不在 Manifest.permission 定义的权限集中
     */
    @Synchronized
    fun isPermissionGranted(context: Context?, permission: String): Boolean {
        // A null context gives false. Otherwise a permission that is not a Manifest.permission
        // constant, such as an app-defined one, returns true even when checkSelfPermission reports
        // it denied.
        return (context != null) && ((ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED)
                || !declaredPermissions.contains(permission)
                )
    }

    /**
     * 加载 Manifest.permission 中定义的权限
     */
    @Synchronized
    private fun loadDeclaredPermissions() {
        val declaredFields = Manifest.permission::class.java.fields
        for (field in declaredFields) {
            var permission: String? = null
            try {
                // Field.get ignores its receiver for static fields, so each constant's value is
                // read directly; a field whose value is not a String fails the cast and is printed
                // and skipped.
                permission = field[""] as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (permission != null) {
                declaredPermissions.add(permission)
            }
        }
    }

    fun openAppSettings(context: Context): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val packageName: String = context.packageName
        intent.setData(Uri.fromParts("package", packageName, null))
        try {
            // True is returned only if startActivity does not throw; any exception is printed and
            // the method returns false.
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun needsRuntimePermissions(context: Context): Boolean {
        // Both the device and the app's target SDK must be at API level 23 (M) or above; an app
        // targeting a lower level on a newer device gets false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M)
    }
}
