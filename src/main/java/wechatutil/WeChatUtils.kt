package wechatutil

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.account.callback.SuccessListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.share.api.model.BaseShare
import java.io.ByteArrayOutputStream
import sharecode.ShareErrorCodes

/**
 * Helpers for talking to the WeChat app through its open SDK: the API object, the name that
 * matches an activity when the user comes back, and the thumbnails WeChat takes (at most 32 KB).
 */
object WeChatUtils {
    private const val THUMB_SIZE = 150

    /** The WeChat API for this app id, registered with WeChat. */
    @JvmStatic
    fun createWXApi(context: Context, appId: String?): IWXAPI {
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)
        return api
    }

    /**
     * Answers the share itself when WeChat can't take it (not installed): the callback gets
     * ERROR_APP_NOT_INSTALLED and true is returned; false lets the caller send the share.
     */
    @JvmStatic
    fun shareDirectly(api: IWXAPI, share: BaseShare, callback: SuccessListener?): Boolean {
        if (api.isWXAppInstalled) {
            return false
        }
        val message = FailMessage()
        message.code = ShareErrorCodes.ERROR_APP_NOT_INSTALLED
        message.message = ShareErrorCodes.getErrorMessage(ShareErrorCodes.ERROR_APP_NOT_INSTALLED)
        callback?.onFail(message)
        return true
    }

    /** The name the activity is matched by when the user comes back from WeChat. */
    @JvmStatic
    fun getActivityName(activity: Activity): String = activity.javaClass.name

    /** A thumbnail of the image file, or null when it can't be read. */
    @JvmStatic
    fun compressThumbnailImage(path: String): ByteArray? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        return createThumbnail(bitmap)
    }

    /** The bitmap scaled to a thumbnail, as JPEG bytes; the bitmap itself is kept. */
    @JvmStatic
    fun createThumbnail(bitmap: Bitmap): ByteArray {
        val thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
        return bitmapToBytes(thumb, thumb != bitmap)
    }

    /** The bitmap as JPEG bytes; recycled afterwards when asked. */
    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap, recycle: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
        if (recycle) {
            bitmap.recycle()
        }
        return out.toByteArray()
    }
}
