/*
 * Uploads an in-memory Bitmap. It rejects a null bitmap, runs the shared checkUploadable gate, and
 * JPEG-compresses the bitmap at the caller's quality. It then passes the bytes to
 * CosUploader.uploadBytes and attaches the result. Each failure goes to the optional callback
 * through onFail and ends the run.
 */
package renvarex

import android.content.Context
import android.graphics.Bitmap
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import credential.CosCredentialHolder
import app.transfer.state.CosErrorCode as TransferErrors
import coscallback.FileTransferListener
import avatar.upload.CosUploader

/**
 * 用于上传Bitmap图片
 */
class BitmapUploadTask(
    context: Context,
    enabled: Boolean,
    var bitmap: Bitmap?,
    var quality: Float,
    var callback: FileTransferListener?
) : RenvaRexTask(context, enabled) {

    override fun run() {
        super.run()

        // This is checked before checkUploadable, so a null bitmap never leads to a credential
        // request.
        if (bitmap == null) {
            callback?.onFail(
                CosFailMessage(
                    100017,
                    TransferErrors.getMessage(100017)
                )
            )
            return
        }

        if (!checkUploadable(callback)) {
            // 需要登陆或者网络错误
            return
        }

        // 压缩图片
        val byteArrayToUpload = compressBitmap(this.bitmap, this.quality)
        // Null here means compressBitmap lowered the JPEG quality to zero without getting under
        // the size limit.
        if (byteArrayToUpload == null) {
            callback?.onFail(
                CosFailMessage(
                    100019,
                    TransferErrors.getMessage(100019)
                )
            )
            return
        }

        /** --------------------------- 执行文件上传 ----------------------------------------*/
        this.attachTask(
            CosUploader.uploadBytes(
                CosCredentialHolder.service!!,
                CosCredentialHolder.credential!!,
                byteArrayToUpload,
                callback
            )
        )

    }
}
