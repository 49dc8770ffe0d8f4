/*
 * Sends share requests to WeChat and reports each outcome to a SuccessListener. onCreate loads the
 * WeChat app id and the application context, which share and shareMiniProgram both need. share
 * validates the BaseShare, stores the callback and the initiating activity's name, builds a
 * WXMediaMessage for the matching share subtype, sends it and registers activity lifecycle
 * callbacks. The outcome then comes back by one of two routes: handleShareResponse maps WeChat's
 * response code to success or failure, or the lifecycle listener reports failure 200200 once the
 * initiating activity is ready again, unless a response has already cleared the stored callback.
 * Both routes clear the stored share state.
 */
package wechat.share

import activity.ActivityListener
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.account.callback.SuccessListener
import com.zenritec.library.accountsdk.wx.WXFileProvider
import com.zenritec.sdk.lib.account.model.AccountErrorMessages
import com.zenritec.sdk.lib.auto_service_annotation.Component
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.share.api.model.BaseShare
import com.zenritec.sdk.lib.share.api.model.wx.ImageShareWx
import com.zenritec.sdk.lib.share.api.model.wx.LinkShareWx
import com.zenritec.sdk.lib.share.api.model.wx.MiniProgramShareWx
import com.zenritec.sdk.lib.share.api.model.wx.MusicShareWx
import com.zenritec.sdk.lib.share.api.model.wx.TextShareWx
import com.zenritec.sdk.lib.share.api.model.wx.VideoShareWx
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ImageLoader
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import app.credentials.AppCredentials
import lifecycle.LifecycleHelper
import java.io.File
import share.bridge.MiniProgramShare
import share.bridge.ShareResultHandler
import sharecode.ShareErrorCodes
import wechatutil.WeChatUtils

/**
 * 分享内容到微信
 */
@Component(keys = ["weixin"], value = ShareResultHandler::class)
class WeChatShare : ShareResultHandler, MiniProgramShare {

    /**
     * Callback of the share in progress. share sets it, and handleShareResponse or the delayed
     * lifecycle failure clears it after delivering a result, so a later result for the same share
     * is dropped.
     */
    private var shareCallback: SuccessListener? = null
    private var appId: String? = null
    /**
     * Name of the activity that started the current share. The lifecycle listener compares it with
     * each ready activity to detect the user coming back from WeChat.
     */
    private var activityName: String? = null
    /**
     * Application context set by onCreate. Registering the lifecycle callbacks and
     * shareMiniProgram depend on it, and shareMiniProgram does nothing while it is null.
     */
    var appContext: Context? = null
    /**
     * Created once per instance and reused for every share. share registers it after sending, and
     * the listener unregisters it on the first match, so it has to stay registered between those
     * two points.
     */
    var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = LifecycleHelper.createLifecycleCallbacks(object : ActivityListener {

        override fun onActivityReady(activity: Activity) {
            // 匹配到发起分享的 Activity 时，延迟 1.5 秒回调失败并注销监听
            if (activityName?.contains(WeChatUtils.getActivityName(activity)) == true) {
                ThreadManager.postDelayed({ notifyTimeout() }, 1500L)
                LifecycleHelper.unregisterCallbacks(appContext, lifecycleCallbacks)
                // Clearing the name stops a second ready event for the same activity from
                // scheduling another failure before the unregistration takes effect.
                activityName = null
            }
        }
        // Runs 1.5 seconds after the match. If handleShareResponse delivered a result in that
        // window, shareCallback is already null and nothing is reported, so a real WeChat response
        // wins over this fallback.
        private fun notifyTimeout() {
            if (shareCallback != null) {
                val message = FailMessage()
                message.code = 200200
                message.message = AccountErrorMessages.getErrorMessage(200200)
                shareCallback!!.onFail(message)
                shareCallback = null
            }
        }
    })

    /**
     * Everything before the try block can return early without storing any state. Only after
     * validation are the callback and activity name saved, which the response handler and the
     * lifecycle listener both read.
     */
    override fun share(activity: FragmentActivity, share: BaseShare, callback: SuccessListener) {
        val iwxapi = WeChatUtils.createWXApi(activity.applicationContext, appId)
        // When WeChatUtils.shareDirectly returns true, the method stops here. It never reaches
        // validation and stores neither the callback nor the activity name.
        if (WeChatUtils.shareDirectly(iwxapi, share, callback)) {
            return
        }
        if (!checkShareParams(share, callback)) {
            return
        }
        // Stored before sendReq so that a response arriving right after sending finds the
        // callback.
        shareCallback = callback
        activityName = WeChatUtils.getActivityName(activity)
        try {
            if (share is TextShareWx) {
                val textObject = WXTextObject()
                textObject.text = share.getText()
                val msg = WXMediaMessage()
                msg.mediaObject = textObject
                msg.description = share.getDescritp()
                msg.title = share.getTitle()
                val req = SendMessageToWX.Req()
                req.transaction = share.transaction
                req.message = msg
                req.scene = share.getScene()
                iwxapi.sendReq(req)
            } else if (share is ImageShareWx) { // 分享Image
                val imageObject = WXImageObject()
                val listener: ImageLoader.LoadCallback = object : ImageLoader.LoadCallback {
                    override fun onLoaded(file: File) {
                        // If the loaded file is missing, the share fails with 200004 and the
                        // stored state is cleared so the lifecycle listener reports nothing
                        // further.
                        if (!attachImagePath(activity, imageObject, file, iwxapi)) {
                            if (callback != null) {
                                val message = FailMessage()
                                message.code = 200004
                                message.message = ShareErrorCodes.getErrorMessage(200004)
                                callback.onFail(message)
                            }
                            shareCallback = null
                            activityName = null
                            return
                        }
                        // The thumbnail is compressed from the same loaded file that becomes the
                        // image content.
                        val thumb = WeChatUtils.compressThumbnailImage(file.getAbsolutePath())
                        val msg = WXMediaMessage()
                        msg.mediaObject = imageObject
                        msg.thumbData = thumb
                        msg.title = share.getTitle()
                        msg.description = share.getDescritp()
                        val req = SendMessageToWX.Req()
                        req.transaction = share.transaction
                        req.message = msg
                        req.scene = share.getScene()
                        iwxapi.sendReq(req)
                    }

                    override fun onLoadFailed(message: String) {
                        if (callback != null) {
                            val failMessage = FailMessage()
                            failMessage.code = 200004
                            failMessage.message = ShareErrorCodes.getErrorMessage(200004)
                            callback.onFail(failMessage)
                        }
                        shareCallback = null
                        activityName = null
                    }
                }
                // Sources are tried in priority order: bytes, then bitmap, then path. For example,
                // a share carrying both bytes and a path loads only the bytes.
                if (share.getBytes() != null) {
                    ImageLoader.loadBytes(activity, share.getBytes(), listener)
                } else if (share.getBitmap() != null) {
                    ImageLoader.loadBitmap(activity, share.getBitmap(), listener)
                } else if (!TextUtils.isEmpty(share.getPath())) {
                    ImageLoader.loadFile(activity, File(share.getPath()), listener)
                } else {
                    val message = FailMessage()
                    message.code = 200004
                    message.message = ShareErrorCodes.getErrorMessage(200004)
                    callback.onFail(message)
                }
            } else if (share is LinkShareWx) { // 分享Link
                val webObject = WXWebpageObject()
                webObject.webpageUrl = share.getUrl()
                val msg = WXMediaMessage(webObject)
                msg.title = share.getTitle()
                msg.description = share.getDescritp()
                // A thumbnail is attached only when the share carries a bitmap; otherwise the
                // message goes without thumbData.
                if (share.getBitmap() != null) {
                    msg.thumbData = WeChatUtils.createThumbnail(share.getBitmap())
                }
                val req = SendMessageToWX.Req()
                req.transaction = share.transaction
                req.message = msg
                req.scene = share.getScene()
                iwxapi.sendReq(req)
            } else if (share is MusicShareWx) { // 分享Music
                val music = WXMusicObject()
                // Only one of the two URLs is set. A non-empty main URL wins, and the low-band URL
                // is used only when the main one is empty. For example, url "" with lowBanUrl "a"
                // sets only musicLowBandUrl. checkShareParams has already rejected the case where
                // both are empty.
                if (!TextUtils.isEmpty(share.getUrl())) {
                    music.musicUrl = share.getUrl()
                } else if (!TextUtils.isEmpty(share.getLowBanUrl())) { // 以防主要连接为空
                    music.musicLowBandUrl = share.getLowBanUrl()
                }
                // The data URLs are copied independently of the choice above, each only when it is
                // non-empty.
                if (!TextUtils.isEmpty(share.getMusicDataUrl())) {
                    music.musicDataUrl = share.getMusicDataUrl()
                }
                if (!TextUtils.isEmpty(share.getMusicLowBandDataUrl())) {
                    music.musicLowBandDataUrl = share.getMusicLowBandDataUrl()
                }
                val msg = WXMediaMessage()
                msg.mediaObject = music
                msg.title = share.getTitle()
                msg.description = share.getDescritp()
                if (share.getBitmap() != null) {
                    msg.thumbData = WeChatUtils.createThumbnail(share.getBitmap())
                }
                val req = SendMessageToWX.Req()
                req.transaction = share.transaction
                req.message = msg
                req.scene = share.getScene()
                iwxapi.sendReq(req)
            } else if (share is VideoShareWx) { // 分享视频
                val video = WXVideoObject()
                // Same rule as for music: a non-empty main URL is used, and the low-band URL only
                // when the main one is empty.
                if (!TextUtils.isEmpty(share.getUrl())) {
                    video.videoUrl = share.getUrl()
                } else if (!TextUtils.isEmpty(share.getLowBanUrl())) { // 以防主要连接为空
                    video.videoLowBandUrl = share.getLowBanUrl()
                }
                val msg = WXMediaMessage(video)
                msg.title = share.getTitle()
                msg.description = share.getDescritp()
                if (share.getBitmap() != null) {
                    msg.thumbData = WeChatUtils.createThumbnail(share.getBitmap())
                }
                val req = SendMessageToWX.Req()
                req.transaction = share.transaction
                req.message = msg
                req.scene = share.getScene()
                iwxapi.sendReq(req)
            } else if (share is MiniProgramShareWx) {
                val miniProgramObject = WXMiniProgramObject()
                miniProgramObject.webpageUrl = "https://www.company.example" // 兼容低版本的网页链接
                miniProgramObject.userName = share.getUserName() // 小程序原始id
                miniProgramObject.path = share.getPath() // 小程序页面路径
                // Maps the share's type onto WeChat's mini program types: 1 and 2 pass through,
                // and every other value becomes 0. For example, getMiniType() returning 5 sends 0.
                miniProgramObject.miniprogramType =
                    if (share.getMiniType() == 1) 1 else if (share.getMiniType() == 2) 2 else 0 // 正式版:0，测试版:1，体验版:2
                val msg = WXMediaMessage(miniProgramObject)
                msg.title = share.getTitle()
                msg.description = share.getDescritp()
                if (share.getBitmap() != null) {
                    msg.thumbData = WeChatUtils.bitmapToBytes(share.getBitmap(), true)
                }
                val req = SendMessageToWX.Req()
                req.transaction = share.transaction
                req.message = msg
                // The scene is fixed to a chat session here; share.getScene() is ignored for mini
                // programs.
                req.scene = SendMessageToWX.Req.WXSceneSession // 目前支持会话
                iwxapi.sendReq(req)
            }
            // Registration comes after the request is sent, or after image loading has started, so
            // the listener only fires when the initiating activity becomes ready again after the
            // user leaves for WeChat.
            LifecycleHelper.registerCallbacks(appContext, lifecycleCallbacks)
        } catch (e: Exception) {
            // Exceptions are logged and reported to the caller's callback, and the stored state is cleared.
            LogUtils.error(e.toString())
            shareCallback = null
            activityName = null
            val message = FailMessage()
            message.code = 200101
            message.message = "send to weixin error:" + e.toString()
            callback.onFail(message)
        }
    }

    /**
     * 判断当前微信版本是否支持通过 FileProvider 分享文件
     */
    fun isShareApiSupported(api: IWXAPI?): Boolean {
        // A null api counts as unsupported. Otherwise the level reported by WeChat is compared
        // with a fixed threshold, and attachImagePath uses the result to choose between a content
        // URI and a raw file path.
        return if (api == null) {
            false
        } else api.getWXAppSupportAPI() >= 654314752
    }

    /**
     * Returns false only when the file is null or does not exist, and the caller turns that into
     * failure 200004. On Android N and later, when WeChat supports it, the image is passed as a
     * WXFileProvider content URI and the WeChat app is granted read access to it. In every other
     * case the absolute file path is used.
     */
    fun attachImagePath(
        ctx: FragmentActivity,
        imageObject: WXImageObject,
        file: File?,
        api: IWXAPI?
    ): Boolean {
        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isShareApiSupported(api)) {
                ctx.grantUriPermission("com.tencent.mm", WXFileProvider.getUriForFile(ctx, file), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                imageObject.setImagePath(WXFileProvider.getUriForFile(ctx, file).toString())
            } else {
                imageObject.setImagePath(file.getAbsolutePath())
            }
            return true
        }
        return false
    }

    override fun handleResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * 处理微信分享结果
     * @param resp 微信返回的结果
     */
    fun handleShareResponse(resp: BaseResp) {
        // Every response is logged, including those that arrive when no share is pending.
        LogUtils.info("WXHelp handlerShareWXResult errCode:" + resp.errCode + "  errStr:" + resp.errStr)
        // Each branch reports a result only when a callback is pending and then clears the state.
        // Success reports code 0. User cancel and auth denied report 200100. Unsupported, send
        // failure and any other code report 200101.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                if (shareCallback != null) {
                    val message = ResultMessage()
                    message.code = 0
                    message.message = "success"
                    shareCallback?.onSuccess(message)
                    shareCallback = null
                    activityName = null
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                if (shareCallback != null) {
                    val message = FailMessage()
                    message.code = 200100
                    message.message = "user cancel:" + resp.errStr
                    shareCallback?.onFail(message)
                    shareCallback = null
                    activityName = null
                }
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                if (shareCallback != null) {
                    val message = FailMessage()
                    message.code = 200100
                    message.message = "user denied:" + resp.errStr
                    shareCallback?.onFail(message)
                    shareCallback = null
                    activityName = null
                }
            }
            BaseResp.ErrCode.ERR_UNSUPPORT -> {
                if (shareCallback != null) {
                    val message = FailMessage()
                    message.code = 200101
                    message.message = "share type is not support:" + resp.errStr
                    shareCallback?.onFail(message)
                    shareCallback = null
                    activityName = null
                }
            }
            BaseResp.ErrCode.ERR_SENT_FAILED -> {
                if (shareCallback != null) {
                    val message = FailMessage()
                    message.code = 200101
                    message.message = "send to weixin error:" + resp.errStr
                    shareCallback?.onFail(message)
                    shareCallback = null
                    activityName = null
                }
            }
            else -> {
                // For unrecognised codes, WeChat's own error string is passed on; the fixed
                // signature-error prompt is used only when that string is empty.
                val errorPrompt = if (TextUtils.isEmpty(resp.errStr)) "签名错误!" else resp.errStr
                if (shareCallback != null) {
                    val message = FailMessage()
                    message.code = 200101
                    message.message = errorPrompt
                    shareCallback?.onFail(message)
                    shareCallback = null
                    activityName = null
                }
            }
        }
    }

    /**
     * Checks only the fields each subtype needs before anything is stored or sent, and reports a
     * type-specific code on the first failure. Subtypes not listed here always pass.
     */
    fun checkShareParams(share: BaseShare, callback: SuccessListener): Boolean {
        if (share is TextShareWx) {
            val text = (share as TextShareWx).getText()
            if (TextUtils.isEmpty(text)) {
                val message = FailMessage()
                message.code = 200003
                message.message = "分享文字不能为空"
                callback.onFail(message)
                return false
            }
        } else if (share is ImageShareWx) {
            val bytes = (share as ImageShareWx).getBytes()
            val bitmap = (share as ImageShareWx).getBitmap()
            val path = (share as ImageShareWx).getPath()
            // Fails only when all three image sources are missing; any one of them is enough.
            if (bytes == null && bitmap == null && TextUtils.isEmpty(path)) {
                val message = FailMessage()
                message.code = 200004
                message.message = "分享图片或者路径不能为空"
                callback.onFail(message)
                return false
            }
        } else if (share is LinkShareWx) {
            val url = (share as LinkShareWx).getUrl()
            if (TextUtils.isEmpty(url)) {
                val message = FailMessage()
                message.code = 200005
                message.message = "分享链接不能为空"
                callback.onFail(message)
                return false
            }
        } else if (share is MusicShareWx) {
            val url = (share as MusicShareWx).getUrl()
            val lowBandUrl = (share as MusicShareWx).getLowBanUrl()
            // Music and video pass if either the main or the low-band URL is present, matching the
            // fallback used when the request is built.
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(lowBandUrl)) {
                val message = FailMessage()
                message.code = 200006
                message.message = "分享音乐链接或者专辑链接不能为空"
                callback.onFail(message)
                return false
            }
        } else if (share is VideoShareWx) {
            val url = (share as VideoShareWx).getUrl()
            val lowBandUrl = (share as VideoShareWx).getLowBanUrl()
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(lowBandUrl)) {
                val message = FailMessage()
                message.code = 200006
                message.message = "分享视频链接或者专辑链接不能为空"
                callback.onFail(message)
                return false
            }
        } else if (share is MiniProgramShareWx) {
            val userName = (share as MiniProgramShareWx).getUserName()
            if (TextUtils.isEmpty(userName)) {
                val message = FailMessage()
                message.code = 200006
                message.message = "分享小程序参数不能为空"
                callback.onFail(message)
                return false
            }
        }
        return true
    }

    /**
     * Returns false when no WeChat app id is configured. share and shareMiniProgram read appId and
     * appContext, so both need this method to have run first.
     */
    override fun onCreate(context: Context): Boolean {
        appId = AppCredentials.getAppId("weixin")
        appContext = context.applicationContext
        return !TextUtils.isEmpty(appId)
    }

    override fun onDestroy() {}

    /**
     * Opens the mini program (its original id, page path, build type and extra data) in the WeChat app.
     */
    override fun shareMiniProgram(path: String, cachePkg: String, version: Int, orgId: String?) {
        // Returns silently when onCreate has not set the context; no callback exists to report
        // this.
        val context = appContext ?: return
        val req = WXLaunchMiniProgram.Req()
        // cachePkg is sent as the mini program user name, and version goes to miniprogramType
        // unchanged, without the mapping share applies.
        req.userName = cachePkg
        req.path = path
        req.miniprogramType = version
        req.extData = orgId
        WeChatUtils.createWXApi(context, appId).sendReq(req)
    }
}
