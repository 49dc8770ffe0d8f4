package coscallback

import app.transfer.state.TransferStatusCopy
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.bean.CosResult

/**
 * Listener of one COS upload task: progress in bytes, the transfer state, then one of success or
 * failure.
 */
interface FileTransferListener {
    fun onProgress(completeSize: Long, targetSize: Long)

    fun onStateChanged(status: TransferStatusCopy)

    fun onSuccess(result: CosResult)

    fun onFail(failMessage: CosFailMessage)
}
