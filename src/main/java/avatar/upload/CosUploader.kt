/*
 * Builds COS object keys under the credential's allow_prefix and starts uploads of byte arrays or
 * files through a new TransferManager on each call. attachListeners forwards the SDK's progress,
 * state and result callbacks to one optional FileTransferListener. RenvaRexListener turns failures
 * into CosFailMessage and successes into CosResult. uploadFile uses no explicit name, so the key
 * comes from the file's content hash.
 */
package avatar.upload

import app.transfer.state.TransferStatusCopy
import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.bean.CosResult
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.HashUtils
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLTask
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import upload.ProgressOptions
import coscallback.FileTransferListener
import java.io.File

object CosUploader {

    private fun notifyProgress(listener: FileTransferListener?, current: Long, total: Long) {
        if (listener != null) {
            listener.onProgress(current, total)
        }
    }

    private fun notifyState(listener: FileTransferListener?, state: TransferState?) {
        if (listener != null) {
            listener.onStateChanged(TransferStatusCopy.fromTransferState(state!!))
        }
    }

    private fun attachListeners(cosXMLUploadTask: COSXMLUploadTask, listener: FileTransferListener?, file: File?): COSXMLUploadTask {
        // All three callbacks go to the same listener. The result listener also receives the file
        // so that a success can report its local path; for byte uploads that file is null.
        cosXMLUploadTask.setCosXmlProgressListener { complete, target -> notifyProgress(listener, complete, target) }
        cosXMLUploadTask.setCosXmlResultListener(RenvaRexListener(listener, file))
        cosXMLUploadTask.setTransferStateListener { state -> notifyState(listener, state) }
        return cosXMLUploadTask
    }

    fun uploadBytes(cosXmlService: CosXmlService, bean: CosCredentialBean, bytes: ByteArray, listener: FileTransferListener?): COSXMLTask {
        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)
        // Object key: prefix + hash of version, device and current time
        val path = StringBuilder().apply {
            append(bean.allow_prefix)
            // The millisecond timestamp gives repeated uploads from one device and SDK version
            // different keys. Byte uploads are always named .jpeg, whatever their real format.
            append(HashUtils.md5("${AppConfig.sdkVersion}${DeviceUtils.getDeviceId()}${System.currentTimeMillis()}"))
            append(".jpeg")
        }.toString()
        return attachListeners(transferManager.upload(bean.bucket_name, path, bytes)!!, listener, null)
    }

    fun uploadFileAs(cosXmlService: CosXmlService, bean: CosCredentialBean, file: File, fileName: String?, listener: FileTransferListener?): COSXMLTask {
        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService, transferConfig)
        val name = file.name
        val suffixIndex = name.lastIndexOf(".")
        // The suffix is the text after the last dot, so photo.v2.png gives png. A name with no dot
        // gives an empty suffix, and the key then has no extension.
        val suffix = if (suffixIndex == -1) "" else name.substring(suffixIndex + 1)
        val path = if (fileName.isNullOrEmpty()) {
            // Without a given name the key is built from the file's hash, split into a folder and the rest
            val md5 = HashUtils.fileHash(file)
            StringBuilder().apply {
                append(bean.allow_prefix)
                // With a hash of ab12…, this appends ab, a separator, 12… and an underscore,
                // followed by the md5 of the user id plus device id. The same file from another
                // user or device therefore gets a different key.
                append("${md5?.substring(0, 2)}${File.separator}${md5?.substring(2)}_")
                append(HashUtils.md5(AccountSession.userId + DeviceUtils.getDeviceId()))
                if (suffix.isNotEmpty()) {
                    append(".").append(suffix)
                }
            }.toString()
        } else {
            StringBuilder().apply {
                append(bean.allow_prefix)
                // A given name is hashed, so the key depends only on prefix, name and extension,
                // and repeating the same name repeats the key.
                append(HashUtils.md5(fileName))
                if (suffix.isNotEmpty()) {
                    append(".").append(suffix)
                }
            }.toString()
        }
        if (listener is ProgressOptions) {
            // Called before the transfer starts, with the local path and the expected address,
            // built as base_url, a separator, then the key.
            listener.onFileReady(file.absolutePath, "${bean.base_url}${File.separator}${path}")
        }
        val cosXMLUploadTask = transferManager.upload(
                bean.bucket_name,
                path, file.absolutePath, null)
        return attachListeners(cosXMLUploadTask!!, listener, file)
    }

    fun uploadFile(cosXmlService: CosXmlService, bean: CosCredentialBean, file: File, listener: FileTransferListener?): COSXMLTask {
        return uploadFileAs(cosXmlService, bean, file, null, listener)
    }

    class RenvaRexListener(private val listener: FileTransferListener?, private val file: File?) : CosXmlResultListener {
        override fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
            // A client error wins and reports its errorCode. Otherwise the service status code is
            // used, and -1 marks the case where neither exception was supplied.
            if (clientException != null) {
                listener?.onFail(CosFailMessage(clientException.errorCode, clientException.message))
            } else if (serviceException != null) {
                listener?.onFail(CosFailMessage(serviceException.statusCode, serviceException.message))
            } else {
                listener?.onFail(CosFailMessage(-1, "cos unknown error"))
            }
        }

        override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
            // Every task built here is an upload task, so its result is cast to the upload task's
            // result type.
            val uploadResult = result as COSXMLUploadTask.COSXMLUploadTaskResult
            listener?.onSuccess(CosResult.fromCosXmlResult(uploadResult, file?.absolutePath))
        }
    }
}
