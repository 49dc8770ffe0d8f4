/*
 * Uploads an image file. It checks that the file exists, runs checkUploadable, decodes the file
 * with BitmapFactory, re-encodes it through compressBitmap at the default quality of 1.0, and
 * passes the bytes to CosUploader.uploadBytes. Each failing step reports its own code through the
 * callback and ends the run, so later steps can assume the earlier ones passed.
 */
package renvarex

import android.content.Context
import android.graphics.BitmapFactory
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import credential.CosCredentialHolder
import app.transfer.state.CosErrorCode as TransferErrors
import coscallback.FileTransferListener
import avatar.upload.CosUploader
import java.io.File

/**
 * 用于上传文件图片
 */
class FileUploadTask(
    context: Context,
    enabled: Boolean,
    var file: File?,
    var callback: FileTransferListener?,
) : RenvaRexTask(context, enabled) {
    override fun run() {
        super.run()

        if (this.file == null || !this.file!!.exists()) {
            callback?.onFail(
                CosFailMessage(
                    100003,
                    TransferErrors.getMessage(100003)
                )
            )
            return
        }

        if (!checkUploadable(callback)) {
            // 需要登陆或者网络错误
            return
        }

        // 压缩图片
        val filePath = file!!.absolutePath
        // decodeFile returns null when the file is not a decodable image, and that case gets a
        // different code from a missing file.
        val bitmap = BitmapFactory.decodeFile(filePath)
        if (bitmap == null) {
            callback?.onFail(
                CosFailMessage(
                    100024,
                    TransferErrors.getMessage(100024)
                )
            )
            return
        }

        // Quality defaults to 1.0, so compression starts at JPEG quality 100.
        val byteArrayToUpload = compressBitmap(bitmap)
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
                CosCredentialHolder.service!!, CosCredentialHolder.credential!!, byteArrayToUpload,
                callback
            )
        )

    }
}
