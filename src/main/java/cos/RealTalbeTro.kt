/*
 * Adds, reads and removes tags on Tencent COS objects named by a full object URL. Each public
 * operation wraps the caller's listener in a private callback, then does the blocking work on a
 * new thread through a companion helper. The helper calls resolveCosTarget to turn the URL into a
 * bucket, an object key and a CosXmlService, then calls the service synchronously. The wrapping
 * callback posts every outcome through ThreadManager, records a statistics event and then forwards
 * the outcome. Call init and pass a non-empty array to setServiceTypes before any operation, or it
 * fails with 100001.
 */
package cos

import avatar.upload.AccountSession
import android.content.Context
import com.google.gson.Gson
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.bean.CosResult
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.DeleteObjectTaggingRequest
import com.tencent.cos.xml.model.`object`.GetObjectTaggingRequest
import com.tencent.cos.xml.model.`object`.PutObjectTaggingRequest
import talbetro.TalbeTro
import talbetro.CosCallbacks
import talbetro.FailureCallback
import app.renvarex.RenvaRexDataSource
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import statistics.StatisticsManager
import app.transfer.state.CosErrorCode

/**
 * COS 对象标签操作的实现：添加、查询、删除标签。
 */
class RealTalbeTro : TalbeTro {
    private var context: Context? = null
    /**
     * Only the first init call stores the context, and later calls return early. resolveCosTarget
     * also reads this flag, so every operation fails with 100001 until init has run.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Starts as an empty array, so resolveCosTarget rejects every operation until setServiceTypes
     * supplies a non-empty array.
     */
    private var serviceTypes: Array<String>? = emptyArray<String>()
    fun init(context: Context) {
        if (initialized.get()) {
            return
        }
        initialized.set(true)
        this.context = context
    }

    fun setServiceTypes(serviceTypes: Array<String>?) {
        // A null or empty argument is logged and ignored, so the previously set types stay in
        // effect instead of being cleared.
        if (serviceTypes == null || serviceTypes.size == 0) {
            LogUtils.d("RealTalbeTro", "init serviceTypes is empty!")
            return
        }
        this.serviceTypes = serviceTypes
    }

    override fun deleteObjectTags(cosUrl: String, listener: CosCallbacks.UploadCallback): Unit {
        val callback = DeleteTagCallback(
            cosUrl,
            listener
        )
        // resolveCosTarget and the COS call block, so they run on a new thread. The result reaches
        // the caller only through the callback, which posts it via ThreadManager.
        thread { deleteTagging(this@RealTalbeTro, cosUrl, callback) }
    }

    /**
     * 添加标签
     */
    override fun putObjectTags(cosUrl: String, tags: Map<String, String>, listener: CosCallbacks.TagsCallback) {
        val callback = PutTagCallback(
            cosUrl,
            tags,
            listener
        )

        // An empty tag map fails at once with 100022, before any thread starts. The failure still
        // goes through PutTagCallback, so it is tracked like a remote failure.
        if (tags.isEmpty()) {
            val cosFailMessage =
                CosFailMessage(100022, CosErrorCode.getMessage(100022))
            callback.onFailure(cosFailMessage)
            return
        }
        for (tag in tags.entries) {
            // A key or value that is empty or only whitespace, such as " ", fails the whole
            // request with 100022. Entries that pass are sent as given, untrimmed.
            if (tag.key.trim().length == 0 || tag.value.trim().length == 0) {
                val cosFailMessage = CosFailMessage(
                    100022,
                    CosErrorCode.getMessage(100022)
                )
                callback.onFailure(cosFailMessage)
                return
            }
        }
        thread { putTagging(this@RealTalbeTro, cosUrl, callback, tags) }
    }

    /**
     * 获取标签信息
     */
    override fun getObjectTags(cosUrl: String, listener: CosCallbacks.DownloadCallback) {
        val callback = GetTagCallback(
            cosUrl,
            listener
        )
        thread { getTagging(this@RealTalbeTro, cosUrl, callback) }
    }

    /**
     * 根据当前配置的 serviceTypes 拉取凭证，并遍历寻找能匹配给定 cosUrl
     * 的 bucket，成功后返回 bucket、相对路径以及对应的 CosXmlService，
     * 供 [putTagging]/[getTagging]/[deleteTagging] 复用。
     */
    private fun resolveCosTarget(cosUrl: String, listener: FailureCallback): Triple<String, String, CosXmlService>? {
        // The checks run in a fixed order. Missing init or service types reports 100001 before the
        // login check can report 100011, and neither case fetches credentials.
        if (!initialized.get() || serviceTypes == null || serviceTypes!!.size == 0) {
            val cosFailMessage =
                CosFailMessage(100001, CosErrorCode.getMessage(100001))
            listener.onFailure(cosFailMessage)
            return null
        }
        if (!AccountSession.loggedIn) {
            val cosFailMessage =
                CosFailMessage(100011, CosErrorCode.getMessage(100011))
            listener.onFailure(cosFailMessage)
            return null
        }
        val datasource: RenvaRexDataSource = RenvaRexDataSource
        // Any failure while fetching credentials is passed to onCredentialFailure, which decides
        // whether the listener is told. A code of 0 stays silent.
        datasource.fetchCredentials(context!!, false, false, serviceTypes!!) { code, message ->
            onCredentialFailure(
                listener,
                code,
                message
            )
        }
        // Returns null without a report of its own. The caller hears of the failure only if the
        // fetch callback reported one.
        if (!datasource.defaultCredentialsLoaded) {
            return null
        }
        // The first credential whose base_url is a prefix of cosUrl wins, so the map's iteration
        // order decides when several prefixes match.
        for (credBean in datasource.credentials.values) {
            if (cosUrl.startsWith(credBean.base_url)) {
                val bucket: String = credBean.bucket_name
                // Skips base_url plus one more character, which is taken to be the separator.
                // Example: a 20-character base_url followed by "/dir/a.png" gives substring(21),
                // the key "dir/a.png".
                val file: String = cosUrl.substring(credBean.base_url.length + 1)
                // The service is chosen by the matching credential's service_type, so bucket, key
                // and client all come from the same credential entry.
                val cosXmlService: CosXmlService = datasource.services[credBean.service_type]!!
                return Triple(bucket, file, cosXmlService)
            }
        }
        // No credential's base_url prefixes cosUrl, so the URL belongs to no configured bucket and
        // fails with 100021.
        val cosFailMessage =
            CosFailMessage(100021, CosErrorCode.getMessage(100021))
        listener.onFailure(cosFailMessage)
        return null
    }

    /**
     * Wraps the caller's tags listener so that both outcomes are logged under event LAF1003001.
     * The log holds the URL, the code, the message and the requested tags as JSON, and the
     * listener is called afterwards.
     */
    private class PutTagCallback(
        private val cosUrl: String,
        private val tags: Map<String, String>,
        private val listener: CosCallbacks.TagsCallback
    ) : CosCallbacks.TagsCallback {
        override fun onSuccess(result: CosResult) {
            // The event is recorded before the caller's listener runs, and both happen inside the
            // posted task rather than on the worker thread.
            ThreadManager.post {
                StatisticsManager.getInstance().trackEventWithParams(
                    "LAF1003001",
                    mapOf(
                        "cosFileName" to cosUrl,
                        "errorcode" to result.httpCode.toString(),
                        "errormsg" to result.httpMessage.toString(),
                        "tags" to Gson().toJson(tags)
                    )
                )
                listener.onSuccess(result)
            }
        }

        override fun onFailure(cosFailMessage: CosFailMessage) {
            ThreadManager.post {
                StatisticsManager.getInstance().trackEventWithParams(
                    "LAF1003001",
                    mapOf(
                        "cosFileName" to cosUrl,
                        "errorcode" to cosFailMessage.code.toString(),
                        "errormsg" to cosFailMessage.message.toString(),
                        "tags" to Gson().toJson(tags)
                    )
                )
                listener.onFailure(cosFailMessage)
            }
        }
    }

    /**
     * Wraps the read listener for event LAF1003002. On success it logs the returned tags as JSON,
     * and on failure it logs no tags entry.
     */
    private class GetTagCallback(private val cosUrl: String, private val listener: CosCallbacks.DownloadCallback) : CosCallbacks.DownloadCallback {
        override fun onSuccess(result: CosResult, tags: Map<String, String>) {
            ThreadManager.post {
                StatisticsManager.getInstance().trackEventWithParams(
                    "LAF1003002",
                    mapOf(
                        "cosFileName" to cosUrl,
                        "errorcode" to result.httpCode.toString(),
                        "errormsg" to result.httpMessage.toString(),
                        "tags" to Gson().toJson(tags)
                    )
                )
                listener.onSuccess(result, tags)
            }
        }

        override fun onFailure(cosFailMessage: CosFailMessage) {
            ThreadManager.post {
                StatisticsManager.getInstance().trackEventWithParams(
                    "LAF1003002",
                    mapOf(
                        "cosFileName" to cosUrl,
                        "errorcode" to cosFailMessage.code.toString(),
                        "errormsg" to cosFailMessage.message.toString()
                    )
                )
                listener.onFailure(cosFailMessage)
            }
        }
    }

    /**
     * Wraps the delete listener for event LAF1003003. It carries no tags, so only the URL, the
     * code and the message are logged.
     */
    private class DeleteTagCallback(private val cosUrl: String, private val listener: CosCallbacks.UploadCallback) : CosCallbacks.UploadCallback {
        override fun onSuccess(result: CosResult) {
            ThreadManager.post {
                StatisticsManager.getInstance().trackEventWithParams(
                    "LAF1003003",
                    mapOf(
                        "cosFileName" to cosUrl,
                        "errorcode" to result.httpCode.toString(),
                        "errormsg" to result.httpMessage.toString()
                    )
                )
                listener.onSuccess(result)
            }
        }

        override fun onFailure(cosFailMessage: CosFailMessage) {
            ThreadManager.post {
                StatisticsManager.getInstance().trackEventWithParams(
                    "LAF1003003",
                    mapOf(
                        "cosFileName" to cosUrl,
                        "errorcode" to cosFailMessage.code.toString(),
                        "errormsg" to cosFailMessage.message.toString()
                    )
                )
                listener.onFailure(cosFailMessage)
            }
        }
    }

    /**
     * The helpers are static and receive the instance explicitly, so they reach its state only
     * through resolveCosTarget.
     */
    companion object {
        /**
         * 删除对象标签
         */
        private fun deleteTagging(api: RealTalbeTro, cosUrl: String, listener: CosCallbacks.UploadCallback) {
            // A null result means resolveCosTarget has already decided about reporting, so the
            // helper simply does nothing.
            val invocation: Triple<String, String, CosXmlService>? = api.resolveCosTarget(cosUrl, listener)
            if (invocation != null) {
                // The Triple holds the bucket first, the object key second and the client third,
                // as built in resolveCosTarget.
                val deleteObjectTaggingRequest: DeleteObjectTaggingRequest = DeleteObjectTaggingRequest(invocation.first, invocation.second)
                try {
                    val deleteObjectTaggingResult = invocation.third.deleteObjectTagging(deleteObjectTaggingRequest)
                    listener.onSuccess(CosResult.fromCosXmlResult(deleteObjectTaggingResult))
                } catch (e: CosXmlClientException) {
                    // A client-side exception is reported with its errorCode, while a service
                    // exception below is reported with its HTTP statusCode. Both go through the
                    // same CosFailMessage shape.
                    listener.onFailure(CosFailMessage(e.errorCode, e.message))
                } catch (e: CosXmlServiceException) {
                    listener.onFailure(CosFailMessage(e.statusCode, e.message))
                }
            }
        }

        /**
         * 为对象设置标签
         */
        private fun putTagging(
            api: RealTalbeTro,
            cosUrl: String,
            listener: CosCallbacks.TagsCallback,
            tags: Map<String, String>
        ) {
            val invocation: Triple<String, String, CosXmlService>? = api.resolveCosTarget(cosUrl, listener)
            if (invocation != null) {
                val putObjectTaggingRequest: PutObjectTaggingRequest = PutObjectTaggingRequest(invocation.first, invocation.second)
                // Each validated entry becomes one tag on the request, in the map's iteration
                // order.
                for (tag in tags.entries) {
                    putObjectTaggingRequest.addTag(tag.key, tag.value)
                }
                try {
                    // Whether the call succeeds or throws one of the two caught COS exceptions,
                    // the listener receives exactly one callback from this helper.
                    val putObjectTaggingResult = invocation.third.putObjectTagging(putObjectTaggingRequest)
                    listener.onSuccess(CosResult.fromCosXmlResult(putObjectTaggingResult))
                } catch (e: CosXmlClientException) {
                    listener.onFailure(CosFailMessage(e.errorCode, e.message))
                } catch (e: CosXmlServiceException) {
                    listener.onFailure(CosFailMessage(e.statusCode, e.message))
                }
            }
        }

        /**
         * 查询标签信息
         */
        private fun getTagging(api: RealTalbeTro, cosUrl: String, listener: CosCallbacks.DownloadCallback) {
            val invocation: Triple<String, String, CosXmlService>? = api.resolveCosTarget(cosUrl, listener)
            if (invocation != null) {
                val getObjectTaggingRequest: GetObjectTaggingRequest = GetObjectTaggingRequest(invocation.first, invocation.second)
                try {
                    val getObjectTaggingResult = invocation.third.getObjectTagging(getObjectTaggingRequest)
                    // LinkedHashMap keeps the tags in the order the server returned them. If a key
                    // repeats, the later value replaces the earlier one.
                    val tags: MutableMap<String, String> = LinkedHashMap<String, String>()
                    for (tag in getObjectTaggingResult.tagging.tagSet.tag) {
                        tags.put(tag.key, tag.value)
                    }
                    // The raw result and the flattened tag map are passed together, and
                    // GetTagCallback serializes the map for its statistics event.
                    listener.onSuccess(CosResult.fromCosXmlResult(getObjectTaggingResult), tags)
                } catch (e: CosXmlClientException) {
                    listener.onFailure(CosFailMessage(e.errorCode, e.message))
                } catch (e: CosXmlServiceException) {
                    listener.onFailure(CosFailMessage(e.statusCode, e.message))
                }
            }
        }

        /**
         * 根据拉取凭证返回的错误码决定是否向业务方回调 [FailureCallback.onFailure]。
         *
         * - -1 → 以 100010 回调失败；
         * - 0 → 不回调；
         * - 其他 → 以该错误码和信息回调失败。
         */
        private fun onCredentialFailure(listener: FailureCallback, code: Int, message: String?) {
            // The code 0 is treated as "no error to report", so in that case resolveCosTarget's
            // defaultCredentialsLoaded check alone decides whether to continue.
            if (code == -1) {
                listener.onFailure(CosFailMessage(100010, CosErrorCode.getMessage(100010)))
            } else if (code != 0) {
                listener.onFailure(CosFailMessage(code, message))
            }
        }
    }
}
