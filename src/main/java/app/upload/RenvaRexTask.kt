/*
 * Runs one file upload to COS after a chain of checks, and reports each failed check to
 * callback.onFail with its own error code. The overseas setting selects which credential flag,
 * credential map and service map of RenvaRexDataSource are used. When credentials are missing or
 * expired, run asks RenvaRexDataSource to fetch them and returns. The companion handlers then call
 * run again from the start on code 0, and retryFlag from the base task allows only one fetch
 * before the task fails.
 */
package app.upload

import android.content.Context
import app.renvarex.RenvaRexDataSource
import app.transfer.state.CosErrorCode
import avatar.upload.CosUploader
import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.tencent.cos.xml.CosXmlService
import coscallback.FileTransferListener
import costask.BaseCosTask
import java.io.File

/**
 * COS文件上传任务
 * @param context 上下文
 * @param serviceTypes 当前支持的服务的云CI类型数组
 * @param file 需要上传的文件
 * @param serviceType 当前需要上传的cos服务的类型
 * @param cosPath 上传的cos路径
 * @param isOversea 是否是海外版本的服务
 * @param callback 回调
 */
class RenvaRexTask(
    var context: Context,
    var serviceTypes: Array<String>?,
    var file: File?,
    var serviceType: String?,
    cosPath: String?,
    isOversea: Boolean = false,
    callback: FileTransferListener? = null
) : BaseCosTask() {
    /**
     * Constructor values are copied into mutable properties; with a null callback, every failure
     * is silent.
     */
    var overseas: Boolean = isOversea
    var cosPath: String? = cosPath
    var callback: FileTransferListener? = callback

    override fun run() {
        super.run()

        // The checks run in a fixed order and stop at the first failure, so each run sends at most
        // one onFail from these checks.
        if (serviceTypes == null || serviceTypes!!.isEmpty()) {
            callback?.onFail(CosFailMessage(100001, CosErrorCode.getMessage(100001)))
            LogUtils.d("RealTalbeTro", "realUpload2Cos serviceTypes is empty!")
            return
        }

        if (file == null || !file!!.exists()) {
            callback?.onFail(CosFailMessage(100003, CosErrorCode.getMessage(100003)))
            return
        }

        val registerCloud: Boolean =
            if (overseas) RenvaRexDataSource.alternateCredentialsLoaded else RenvaRexDataSource.defaultCredentialsLoaded

        if (!registerCloud) {
            LogUtils.d("RealTalbeTro", "registerCloudSDK is fail!")
            // The first failure sets retryFlag and starts a fetch. If the re-run still finds no
            // credentials, the flag is already set, so the task fails with 100010 and clears the
            // flag instead of fetching again.
            if (retryFlag().get()) {
                callback?.onFail(CosFailMessage(100010, CosErrorCode.getMessage(100010)))
                retryFlag().set(false)
                return
            }
            retryFlag().set(true)
            // This fetch passes false, while the expiry branch passes true; apart from the result
            // handler, that is the only difference between the two fetch calls.
            RenvaRexDataSource.fetchCredentials(context, false, overseas, serviceTypes!!) { code, message ->
                onRegisterResult(this, code.toInt(), message)
            }
            return
        }

        var realServiceType = serviceType

        // A missing serviceType is allowed only when there is a single supported type:
        // serviceTypes ["a"] resolves to "a", while ["a","b"] fails with 100004.
        if (realServiceType.isNullOrEmpty()) {
            if (serviceTypes?.size == 1) {
                realServiceType = serviceTypes!!.first()
            } else {
                callback?.onFail(CosFailMessage(100004, CosErrorCode.getMessage(100004)))
                return
            }
        }

        // An explicit serviceType must match an entry in serviceTypes exactly, or the task fails
        // with 100006.
        val supportCosService = serviceTypes?.firstOrNull {
            it == realServiceType
        }
        if (supportCosService == null) {
            callback?.onFail(CosFailMessage(100006, CosErrorCode.getMessage(100006)))
            LogUtils.d("RealTalbeTro", "realUpload2Cos serviceTypes is not match type!")
            return
        }

        val credentials =
            (if (overseas) RenvaRexDataSource.alternateCredentials else RenvaRexDataSource.credentials)[realServiceType] as CosCredentialBean?
        if (credentials == null) {
            callback?.onFail(CosFailMessage(100005, CosErrorCode.getMessage(100005)))
            return
        }

        // Expired credentials get one refresh, guarded by the same retryFlag as the load branch
        // above.
        if (credentials.expired_time < TimeUtils.currentTime()) {
            if (retryFlag().get()) {
                callback?.onFail(CosFailMessage(100018, CosErrorCode.getMessage(100018)))
                retryFlag().set(false)
                return
            }
            retryFlag().set(true)
            RenvaRexDataSource.fetchCredentials(context, true, overseas, serviceTypes!!) { code, message ->
                onRegisterRetryResult(this, code.toInt(), message)
            }
            return
        }

        val realFileSize = FileUtils.getFileSize(file!!.absolutePath, 3)
        // The size from FileUtils is compared directly with the credential's max_file_size;
        // anything larger fails with 100019 before any upload starts.
        if (realFileSize > credentials.max_file_size) {
            callback?.onFail(CosFailMessage(100019, CosErrorCode.getMessage(100019)))
            return
        }

        // The service comes from the same region's map, keyed by the resolved type, and the
        // non-null cast assumes an entry exists for that type.
        val cosXmlService =
            (if (overseas) RenvaRexDataSource.alternateServices[realServiceType] else RenvaRexDataSource.services[realServiceType])
                as CosXmlService
        val cosTask = CosUploader.uploadFileAs(
            cosXmlService,
            credentials,
            file!!,
            cosPath,
            callback
        )
        // callback is passed into CosUploader, and the started upload is handed to attachTask from
        // the base class.
        attachTask(cosTask)
    }

    companion object {
        /**
         * Both handlers behave the same way: -1 becomes 100010, 0 re-runs the whole task so every
         * check repeats with the new credentials, and any other code goes to onFail with the
         * fetcher's message.
         */
        private fun onRegisterResult(task: RenvaRexTask, code: Int, message: String?) {
            when (code) {
                -1 -> task.callback?.onFail(CosFailMessage(100010, CosErrorCode.getMessage(100010)))
                0 -> task.run()
                else -> task.callback?.onFail(CosFailMessage(code, message))
            }
        }

        private fun onRegisterRetryResult(task: RenvaRexTask, code: Int, message: String?) {
            when (code) {
                -1 -> task.callback?.onFail(CosFailMessage(100010, CosErrorCode.getMessage(100010)))
                0 -> task.run()
                else -> task.callback?.onFail(CosFailMessage(code, message))
            }
        }
    }
}
