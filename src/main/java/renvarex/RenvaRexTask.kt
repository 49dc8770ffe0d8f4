/*
 * Base class for the upload tasks. It supplies checkUploadable, the gate each run passes before
 * uploading, and compressBitmap, which shrinks the JPEG output until it fits the credential's
 * max_file_size. When no usable credential is cached, checkUploadable requests one, and
 * handleResult reruns the task on success. retryFlag allows only one such request before the task
 * fails with 100014.
 */
package renvarex

import android.content.Context
import android.graphics.Bitmap
import app.cloud.CosFacade
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import credential.CosCredentialHolder
import app.transfer.state.CosErrorCode as TransferErrors
import coscallback.FileTransferListener
import costask.BaseCosTask as TransferTask
import avatar.upload.AccountSession
import java.io.ByteArrayOutputStream

/**
 * COS上传任务的基类
 */
open class RenvaRexTask(
    var context: Context,
    var enabled: Boolean
) :
    TransferTask() {

    fun compressBitmap(originBmp: Bitmap?, quality: Float = 1.0f): ByteArray? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality maps linearly to the JPEG percentage: 1.0 gives 100 and 0.8 gives 80.
        var options = (100 * quality).toInt()
        originBmp?.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream)
        var fileSizeMB =
            byteArrayOutputStream.toByteArray().size * 1.0 / 1024 / 1024
        LogUtils.debug(CosFacade.get().serviceName(), "开始压缩 options:$options 文件大小：${fileSizeMB}M")
        // 单位MB
        var currentSize = byteArrayOutputStream.toByteArray().size / 1024 / 1024
        while (currentSize > (CosCredentialHolder.credential?.max_file_size ?: 0L)) {
            byteArrayOutputStream.reset()
            // Quality steps down by 10 until it reaches 10, then by 1. From 100 the sequence is
            // 90, 80, ..., 10, 9, ..., 1, and reaching 0 returns null.
            val decrement = if (options > 10) 10 else 1
            options -= decrement
            if (options <= 0) {
                return null
            }
            originBmp?.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream)
            fileSizeMB =
                byteArrayOutputStream.toByteArray().size * 1.0 / 1024 / 1024
            LogUtils.debug(CosFacade.get().serviceName(), "压缩循环中 options:$options 文件大小：${fileSizeMB}M")
            // 单位MB
            currentSize = byteArrayOutputStream.toByteArray().size / 1024 / 1024
        }
        fileSizeMB =
            byteArrayOutputStream.toByteArray().size * 1.0 / 1024 / 1024
        LogUtils.debug(CosFacade.get().serviceName(), "压缩完成 options:$options 文件大小：${fileSizeMB}M")

        return byteArrayOutputStream.toByteArray()
    }

    companion object {
        /**
         * Receives the result of the credential request. Code 0 reruns the whole task, so all of
         * its checks, including checkUploadable, run again with the fresh credential.
         */
        fun handleResult(task: RenvaRexTask, callback: FileTransferListener?, code: Int, message: String?) {
            when (code) {
                -1 -> {
                    callback?.onFail(
                        CosFailMessage(
                            100014,
                            TransferErrors.getMessage(100014)
                        )
                    )
                }

                0 -> {
                    task.run()
                }

                else -> {
                    callback?.onFail(CosFailMessage(code, message))
                }
            }
        }

    }

    fun checkUploadable(callback: FileTransferListener?): Boolean {
        if (!enabled) {
            callback?.onFail(
                CosFailMessage(
                    100015,
                    TransferErrors.getMessage(100015)
                )
            )
            return false
        }
        if (!AccountSession.loggedIn) {
            // 检查是否登录
            callback?.onFail(
                CosFailMessage(
                    100011,
                    TransferErrors.getMessage(100011)
                )
            )
            // 需要登录
            return false
        }
        // 检查凭证
        CosCredentialHolder.service?.let {
            CosCredentialHolder.credential?.let {
                // A missing expiry counts as 0L. The credential is usable as long as its expiry is
                // not earlier than TimeUtils.now().
                if (CosCredentialHolder.credential?.expired_time ?: 0L >= TimeUtils.now()) {
                    // 如果凭证有效
                    if (CosCredentialHolder.credential?.max_file_size == null
                        || CosCredentialHolder.credential?.max_file_size == 0L
                    ) {
                        callback?.onFail(
                            CosFailMessage(
                                100020,
                                TransferErrors.getMessage(100020)
                            )
                        )
                        return false
                    }

                    return true
                }
            }
        }

        // Control reaches here when service or credential is missing or expired. The flag set
        // before the request is still true on the rerun, so a second miss fails with 100014
        // instead of requesting again.
        if (retryFlag().get()) {
            callback?.onFail(
                CosFailMessage(
                    100014,
                    TransferErrors.getMessage(100014)
                )
            )
            retryFlag().set(false)
        } else {
            retryFlag().set(true)
            CosCredentialHolder.requestCredential(context) { code, message ->
                handleResult(this, callback, code, message)
            }
        }
        return false
    }

}
