/*
 * Handles actions called from web pages through the JS bridge. Each annotated method reads its
 * inputs from query parameters of the incoming Uri, does one device-side task and answers through
 * the JsBridgeResponse callback. A missing parameter becomes an empty string, and an empty value
 * usually means the task is skipped. Image saving takes three steps: saveImage loads a bitmap from
 * a URL, saveBitmapOnMainThread posts work to the AccountHelper handler and asks for storage
 * permission below API 33, and saveBitmapToGallery inserts the image into MediaStore and shows a
 * toast with the outcome.
 */
package app.jsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.account.AccountHelper
import app.callback2.JsBridgeResponse
import app.credentials.AppCredentials
import app.permission3.PermissionUtil
import com.zenritec.library.accountsdk.R
import com.zenritec.sdk.lib.environment.SdkEnvironment
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.ClipboardUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.UrlUtils
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.tbruyelle.rxpermissions2.RxPermissions
import statistics.StatisticsManager

/**
 * Web端JSBridge模块
 * 负责处理来自Web端的JavaScript调用
 * 支持的功能包括：
 * - 复制文本
 * - 保存图片
 * - 检查应用安装状态
 * - 清除设备ID
 * 
 */
@WebKitModule
class WebBridgeModule {
    /**
     * 检查应用是否已安装
     * @param uri 包含渠道或包名信息的URI
     * @param callback JavaScript回调接口
     */
    @WebKitJSMethod(action = "is_app_installed")
    fun isAppInstalled(uri: Uri, callback: JsBridgeResponse) {
        var channel: String? = uri.getQueryParameter("channel")
        if (channel == null) {
            channel = ""
        }
        var pkg: String? = uri.getQueryParameter("bundleid")
        if (pkg == null) {
            pkg = ""
        }

        // Channel wins over bundleid: a non-empty channel means bundleid is ignored, and a channel
        // other than "3" or "4" leaves the result false. For example, channel=7&bundleid=x reports
        // "0" without ever checking x. Channel "3" also needs a non-empty app id from
        // AppCredentials.
        var isAppInstalled = false
        if (!TextUtils.isEmpty(channel)) {
            if ("3".equals(channel, ignoreCase = true)) {
                isAppInstalled =
                    (DeviceUtils2.isWeChatInstalled() && !TextUtils.isEmpty(AppCredentials.getAppId("weixin")))
            } else if ("4".equals(channel, ignoreCase = true)) {
                isAppInstalled = DeviceUtils2.isAlipayInstalled()
            }
        } else if (!TextUtils.isEmpty(pkg)) {
            isAppInstalled = DeviceUtils2.isAppInstalled(pkg)
        }

        // The answer is always sent, as "1" or "0" under key is_app_installed, even when both
        // parameters are missing.
        val map: MutableMap<String, String> = HashMap()
        map["is_app_installed"] = if (isAppInstalled) "1" else "0"
        callback.reportSuccessWithData(map)
    }

    /**
     * 清除设备ID
     * @param context 应用上下文
     * @param uri 包含设备ID的URI
     * @param callback JavaScript回调接口
     */
    @WebKitJSMethod(action = "clear_deviceid")
    fun clearDeviceId(context: Context, uri: Uri, callback: JsBridgeResponse) {
        var deviceId: String? = uri.getQueryParameter("deviceid")
        if (deviceId == null) {
            deviceId = ""
        }
        // An empty or absent deviceid returns without calling the callback at all, so the page
        // gets neither success nor failure.
        if (!TextUtils.isEmpty(deviceId)) {
            if (DeviceUtils.clearDeviceId(deviceId)) {
                // The statistics event carrying the old id is sent only when the environment is
                // neither SDK type 2 nor type 3, and it is sent before success is reported.
                if (!SdkEnvironment.getInstance().isSdkType2(AppUtils.getApp())
                    && !SdkEnvironment.getInstance().isSdkType3(AppUtils.getApp())
                ) {
                    val map: MutableMap<String, String> = HashMap()
                    map["old"] = deviceId
                    StatisticsManager.getInstance().trackTimed("1000103", map)
                }

                callback.reportSuccess()
            } else {
                callback.reportFailure(null, null)
            }
        }
    }

    /**
     * 复制文本到剪贴板
     * @param context 应用上下文
     * @param uri 包含要复制文本的URI
     * @param callback JavaScript回调接口
     */
    @WebKitJSMethod(action = "copy")
    fun copyText(context: Context, uri: Uri, callback: JsBridgeResponse) {
        var text: String? = uri.getQueryParameter("text")
        if (text == null) {
            text = ""
        }
        // Empty text copies nothing and shows no toast, but success is still reported below.
        if (!TextUtils.isEmpty(text)) {
            ClipboardUtils.copyText(context, "text", text)
            ToastUtils.show(R.string.copy_success)
        }

        callback.reportSuccess()
    }

    /**
     * 保存图片
     * @param context 应用上下文
     * @param uri 包含图片信息的URI
     * @param callback JavaScript回调接口
     */
    @WebKitJSMethod(action = "saveimage")
    fun saveImage(context: Context, uri: Uri, callback: JsBridgeResponse) {
        val url: String? = uri.getQueryParameter("file")
        // A missing file parameter is passed to UrlUtils.loadBitmap as an empty string, and a null
        // bitmap makes the save step return at once.
        val bitmap: Bitmap? = UrlUtils.loadBitmap(url ?: "")
        // The cast throws if the context is not an AppCompatActivity, because RxPermissions and
        // the gallery steps need a FragmentActivity.
        saveBitmapOnMainThread(bitmap, context as AppCompatActivity)
        // Success is reported as soon as the save is handed off, before any permission prompt or
        // gallery insert finishes, so the page does not learn the save result; the user sees it
        // only through toasts.
        callback.reportSuccess()
    }

    /**
     * 在主线程保存图片
     * @param bitmap 要保存的图片
     * @param activity 活动上下文
     */
    @SuppressLint("CheckResult")
    private fun saveBitmapOnMainThread(bitmap: Bitmap?, activity: FragmentActivity) {
        if (bitmap == null) {
            return
        }
        // The permission request and the save run inside a Runnable posted to the AccountHelper
        // handler, so they happen later, after saveImage has returned.
        AccountHelper.getInstance().handler.post(Runnable {
            // API 33及以上不申请存储权限，直接保存
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                saveBitmapToGallery(bitmap, activity)
                return@Runnable
            }
            val rxPermissions = RxPermissions(activity)
            // requestEach emits a Permission result for the one storage permission. If granted,
            // the image is saved. If denied and the rationale flag is set, a cancel toast is
            // shown. If denied without rationale, a toast is shown and the app settings screen is
            // opened.
            rxPermissions.requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe { permission ->
                    if (permission.granted) {
                        saveBitmapToGallery(bitmap, activity)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        ToastUtils.show(activity.getResources().getString(R.string.save_image_permission_auth_cancel))
                    } else {
                        ToastUtils.show(activity.getResources().getString(R.string.save_image_permission_open_setting))
                        PermissionUtil.openAppSettings(activity)
                    }
                }
        })
    }

    /**
     * 将图片保存到相册
     * @param bitmap 要保存的图片
     * @param activity 活动上下文
     */
    private fun saveBitmapToGallery(bitmap: Bitmap, activity: FragmentActivity) {
        var path: String? = null
        try {
            // The name is the current time in milliseconds plus .jpg, for example 123456789.jpg,
            // and it is passed to MediaStore as the image title.
            var fileName = System.currentTimeMillis().toString() + ".jpg"
            // insertImage returns the new image's URI as a string, or null when it fails; a caught
            // exception also leaves path null, so both cases end in the failure toast.
            path = MediaStore.Images.Media.insertImage(
                activity.getContentResolver(),
                bitmap, fileName, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (path != null) {
            // 通知系统扫描新保存的图片
            activity.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(path)
                )
            )
            ToastUtils.show(activity.getResources().getString(R.string.save_image_to_gallery_success))
        } else {
            ToastUtils.show(activity.getResources().getString(R.string.save_image_to_gallery_fail))
        }
    }
}
