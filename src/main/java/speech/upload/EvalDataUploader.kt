/*
 * Packages a speech-evaluation result into a password-protected ZIP and uploads it.
 * `uploadEvaluation` moves the work to a background thread. `zipAndUpload` filters out some online
 * results, then chains `buildResultZip` into `uploadZipFile`. `buildResultZip` writes up to three
 * JSON files into the cache folder, optionally adds the recorded audio, and encrypts everything
 * with `AppConfig.appSecret` as the password. `uploadZipFile` signs appid, deviceid and a
 * timestamp, then posts the archive as a multipart form. ZipUploadCallback deletes the local ZIP
 * whether the upload succeeds or fails. Exceptions are caught and printed, and a null archive
 * simply stops the chain.
 */
package speech.upload

import android.os.Build
import android.text.TextUtils

import com.zenritec.library.quamero.bean.SEResult
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.AppUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.utils.TimeUtils

import app.platform.AccountSession
import app.platform.EngineCodeMapper
import app.http.subscribeWithErrorHandler
import app.network2.ApiClient
import app.speech4.EngineMode
import app.speech4.SeEngineType
import app.speech4.SelectMode
import callback.FailableCallback
import sign.RequestSigner

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.TreeMap

/**
 * 评测数据上传器。
 *
 * 将评测结果打包为带密码的 ZIP 文件并上传到服务器。
 *
 * - **上传条件判断**：引擎类型与引擎模式是否需要上传
 *
 * - **结果打包**：评测结果 JSON、日志、设备信息、原始音频文件
 *
 * - **文件上传**：以 Multipart 表单上传 ZIP 文件
 */
object EvalDataUploader {
    /**
     * 打包并上传评测结果到远程服务器。
     * <p>
     * 完整流程：
     * 1. 拼音、英文字母、英文引擎的在线模式结果不上传，直接返回
     * 2. 构建评测结果 ZIP 文件（调用 {@link #buildResultZip}）
     * 3. 上传 ZIP 文件到服务器（调用 {@link #uploadZipFile}）
     *
     *
     * @param res          评测结果对象，包含评测标准和评测结果
     * @param hasAudio     是否打包原始音频文件
     * @param cacheFolder  临时缓存文件夹路径
     */
    fun zipAndUpload(res: SEResult, hasAudio: Boolean, cacheFolder: String) {
        try {
            // Skips only results whose engine type is PinYin, EnglishLetter or English and whose
            // mode is online. Those same engines in any other mode, and all other engine types,
            // are still packaged and sent.
            if ((res.engineType == SeEngineType.SEEngineTypePinYin || res.engineType == SeEngineType.SEEngineTypeEnglishLetter || res.engineType == SeEngineType.SEEngineTypeEnglish) && (res.engineMode == EngineMode.SEEngineModeOnline)) {
                return
            }
            // Anything thrown by either step, including a file name without a dot in
            // `uploadZipFile`, ends in the catch below.
            uploadZipFile(
                buildResultZip(
                    res,
                    hasAudio, cacheFolder
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 在后台线程异步打包并上传评测结果，避免阻塞主线程。
     *
     * 是 {@link #zipAndUpload} 的异步封装。
     *
     * @param evalResult    评测结果对象，包含评测标准和评测结果
     * @param hasAudio      是否打包原始音频文件
     * @param tmpZipFolder  临时缓存文件夹路径
     */
    fun uploadEvaluation(evalResult: SEResult, hasAudio: Boolean, tmpZipFolder: String) {
        // No result or error comes back to the caller. Failures are only printed or logged.
        ThreadManager.postBackground { zipAndUpload(evalResult, hasAudio, tmpZipFolder) }
    }

    /**
     * 将 ZIP 文件上传到远程服务器。
     * <p>
     * 上传策略：
     * <ul>
     *   <li>从 ZIP 文件名提取不带扩展名的字符串，作为 Multipart 文件名</li>
     *   <li>构造 Multipart 表单请求体</li>
     *   <li>计算请求签名（{@link RequestSigner}）</li>
     *   <li>调用服务端上传接口</li>
     *   <li>回调中处理上传成功/失败，两种情况都会删除本地临时文件</li>
     * </ul>
     *
     *
     * @param final_zip 要上传的 ZIP 文件
     */
    fun uploadZipFile(final_zip: File?) {
        // A null result from `buildResultZip` ends here, so no request is made.
        if ((final_zip == null) || !final_zip.exists()) {
            return
        }
        val fileName: String = final_zip.name
        // Text before the first dot. For example, "abc.zip" gives "abc", but "a.b.zip" gives "a".
        // A name with no dot makes indexOf return -1, and substring then throws.
        val uploadFileKey = fileName.substring(0, fileName.indexOf("."))
        val formBody: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file",
            uploadFileKey,
            RequestBody.create(MultipartBody.FORM, final_zip)
        )
        val httpMap: MutableMap<String?, RequestBody?> =
            HashMap()
        // A TreeMap keeps the keys sorted as appid, deviceid, timestamp, so RequestSigner receives
        // them in a fixed order.
        val encrypt: MutableMap<String?, String?> = TreeMap()
        encrypt["appid"] =
            AppConfig.sdkVersion
        encrypt["deviceid"] = DeviceUtils.getDeviceId()
        encrypt["timestamp"] = TimeUtils.now().toString()


        val sign = RequestSigner.sign(
            false, encrypt,
            AppConfig.appSecret
        )
        httpMap["sign"] = RequestBody.create(null, sign)
        // The form repeats the exact values that were signed, so the sign part matches these
        // fields. The `!!` is satisfied because all three keys were set just above.
        httpMap["appid"] = RequestBody.create(null, (encrypt["appid"])!!)
        httpMap["deviceid"] = RequestBody.create(null, (encrypt["deviceid"])!!)
        httpMap["filetype"] = RequestBody.create(null, "zip") //评测日志文件类型=zip
        httpMap["timestamp"] = RequestBody.create(null, (encrypt["timestamp"])!!)


        val ihApi =
            ApiClient.getInstance()
                .create(EvalUploadApi::class.java)
        // The callback receives the File so it can remove the archive after the response.
        subscribeWithErrorHandler(
            ihApi.uploadFile(httpMap, formBody),
            ZipUploadCallback(fileName, final_zip)
        )
    }

    /**
     * 构建评测结果的 ZIP 压缩包，包含评测结果 JSON、日志、音频文件和设备/应用信息。
     * <p>
     * 打包过程：
     * <ul>
     *   <li>创建 {@code dataAnalyse_<tokenId>.json}：包含评测引擎类型、评测模式、音频源类型、评测结果分数、文本等元数据</li>
     *   <li>创建 {@code sound.json}：内容为评测日志（{@code res.log}），日志为空时不创建</li>
     *   <li>创建 {@code info.json}：包含应用 ID、设备类型、SDK 版本、设备 ID、平台、渠道、应用版本，已登录时包含用户 UID</li>
     *   <li>可选：原始音频文件（{@code hasAudio=true} 且 {@code res.audioPath} 存在）</li>
     *   <li>以 appsecret 作为密码将上述文件打包为 {@code <tokenId>.zip}</li>
     * </ul>
     *
     * @param res          评测结果对象
     * @param hasAudio     是否包含原始音频文件
     * @param cacheFolder  临时文件夹，打包完成后会清理其中的中间文件
     * @return 构建好的 ZIP 文件，构建失败返回 null
     */
    fun buildResultZip(
        res: SEResult?,
        hasAudio: Boolean,
        cacheFolder: String
    ): File? {
        try {
            // Returning null here makes `uploadZipFile` return without doing anything.
            if (res == null) {
                return null
            }
            val tmpFolderPath = cacheFolder
            if (TextUtils.isEmpty(tmpFolderPath)) {
                return null
            }

            val tokenId = res.tokenId

            //自己打zip
            val tmpFolder = File(tmpFolderPath)
            // mkdirs' result is not checked. If the folder cannot be created, the later writes or
            // the zip step fail, and null comes back.
            if (!tmpFolder.exists()) {
                tmpFolder.mkdirs()
            }

            // 往这个zip里面添加文件
            val filePaths: MutableList<File?> =
                ArrayList(4)

            //1.saveDataFile
            val dataAnalyse = tmpFolderPath + File.separator + "dataAnalyse_" + tokenId + ".json"
            val dateFile = File(dataAnalyse)

            val dataJson = JSONObject()
            dataJson.put(
                "engineType",
                EngineCodeMapper.instance.toScoreCode(res.engineType)
            )
            if (res.engineMode != null) {
                dataJson.put("engineMode", res.engineMode!!.ordinal)
            }
            dataJson.put(
                "evalType",
                EngineCodeMapper.instance.toEvalCode(
                    res.engineType,
                    res.evalType,
                    res.language
                )
            )
            // Single maps to 1. Every other value, including null, maps to 2.
            if (res.evalModel == SelectMode.Single) {
                dataJson.put("evalModel", 1)
            } else {
                dataJson.put("evalModel", 2)
            }
            dataJson.put("audioSourceType", res.audioSourceType.ordinal)
            if (res.rawJson != null) {
                // Malformed rawJson throws a JSONException. The outer catch turns that into a null
                // return, so nothing is uploaded. Note that isPass is stored inside the copied raw
                // object, not at the top level.
                val rawObjectJson = JSONObject(res.rawJson)
                rawObjectJson.put("isPass", if (res.isPass) 1 else 0)
                dataJson.put("rawJson", rawObjectJson)
            }
            dataJson.put("myoverall", res.overallScore)
            dataJson.put("text", res.evalText)

            dataJson.put("version", 2)
            dataJson.put("evalTime", res.evalTime)
            dataJson.put("expectedNum", res.expectedNum)
            dataJson.put("correctPassedNum", res.correctPassedNum)

            val fcdata = dataJson.toString()
            FileUtils.writeString(fcdata, dataAnalyse)
            filePaths.add(dateFile)


            // Null when the log is empty, which both keeps sound.json out of the archive and skips
            // its deletion later.
            val soundJsonFile = if (!TextUtils.isEmpty(res.log))  {
                //2.sound
                val sound = "$tmpFolderPath${File.separator}sound.json"
                File(sound).apply {
                    FileUtils.writeString(res.log, sound)
                    filePaths.add(this)
                }
            } else null


            //3.info.json
            val distinctFile =
                tmpFolderPath + File.separator + "info.json"
            val infoFile = File(distinctFile)
            val distinctJson = JSONObject()
            // "uid" appears only for a logged-in session. The other keys are always written.
            if (AccountSession.isLoggedIn) {
                distinctJson.put("uid", AccountSession.getUserId())
            }
            distinctJson
                .put("appid",
                    AppConfig.sdkVersion)
            distinctJson
                .put(
                "device", if (DeviceUtils.isPad(AppUtils.getApp())) "pad" else "phone"
            )
            distinctJson.put("sdkversion", "1.4.71")
            distinctJson.put("buildversion", Build.VERSION.INCREMENTAL)
            distinctJson.put("deviceid", DeviceUtils.getDeviceId())
            distinctJson.put("app_channel", AppConfig.appName
            )
            distinctJson.put("platform", "android")
            distinctJson.put("appversion", DeviceUtils2.getAppVersion())
            val finalDistinct = distinctJson.toString()
            FileUtils.writeString(finalDistinct, distinctFile)
            filePaths.add(infoFile)

            //4.evalVoiceData
            if (hasAudio &&
                (res.audioPath != null && !TextUtils.isEmpty(res.audioPath))
            ) {
                val writeFile = File(
                    res.audioPath
                )
                // The audio is zipped from its own location and is never deleted here, unlike the
                // three JSON files.
                if (writeFile.exists()) {
                    filePaths.add(writeFile)
                }
            }

            // 添加到压缩文件

            val zipFileName =
                tmpFolderPath + File.separator + tokenId + ".zip"
            var zipFile: ZipFile? = null
            var flag = true
            try {
                val parameters = ZipParameters()
                // ZIP_STANDARD encryption applies to every entry, with the app secret as the
                // password.
                parameters.isEncryptFiles = true
                parameters.encryptionMethod = EncryptionMethod.ZIP_STANDARD
                // 创建压缩文件，使用 appsecret 作为压缩密码
                val key = AppConfig.appSecret.toCharArray()
                zipFile =
                    ZipFile(zipFileName, key)
                zipFile.addFiles(filePaths, parameters)
                //清除临时文件
                dateFile.delete()
                soundJsonFile?.let {
                    soundJsonFile.delete()
                }
                infoFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
                flag = false
            }

            // A ZIP is returned only when zipping did not throw and the file is non-empty. For
            // example, a zero-length file falls through and is deleted below.
            if (flag && zipFile!!.file
                    .length() != 0L
            ) {
                return zipFile.file
            }

            // zipFile is still null if the ZipFile constructor itself threw. In that case nothing
            // is deleted and null is returned.
            if (zipFile != null) {
                val file = zipFile.file
                if (file != null) {
                    file.delete()
                    return null
                }
            }

            return null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * ZIP 文件上传回调，处理上传成功和失败的后续操作。
     * <p>
     * 上传成功时：记录成功日志并删除本地临时 ZIP 文件
     * 上传失败时：记录失败信息并删除本地临时 ZIP 文件（无重试机制）
     */
    class ZipUploadCallback(
        private val fileName: String,
        private val file: File
    ) : FailableCallback<String?> {
        /**
         * Both outcomes remove the archive, so a failed upload is not kept for a retry.
         */
        override fun onSuccess(s: String?) {
            LogUtils.info("上传评测zip文件成功 $fileName")
            // 删除本地 ZIP 文件
            try {
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFailure(failmsg: ZenriTecFailMessage) {
            // The failure message is logged before the archive is deleted.
            LogUtils.error("上传评测zip文件失败，failmsg:$failmsg")
            // 删除本地 ZIP 文件
            try {
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
