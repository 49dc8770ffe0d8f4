/*
 * Copies the HTTP status, message, headers and access URL out of a Tencent COS CosXmlResult into a
 * plain open class. It can also attach a local file path, and toString prints all five fields.
 */
package com.zenritec.sdk.lib.cos.bean

import androidx.annotation.Keep

import com.tencent.cos.xml.model.CosXmlResult

@Keep
open class CosResult {
    var httpCode: Int = 0
    var httpMessage: String? = null
    var headers: Map<String, List<String>>? = null
    var accessUrl: String? = null
    var localPath: String? = null

    companion object {
        /**
         * localPath defaults to null, so callers without a local file can leave it out.
         */
        fun fromCosXmlResult(cosXmlResult: CosXmlResult, localPath: String? = null): CosResult {
            return CosResult().apply {
                httpCode = cosXmlResult.httpCode
                httpMessage = cosXmlResult.httpMessage
                headers = cosXmlResult.headers
                accessUrl = cosXmlResult.accessUrl
                // The `this.` qualifier is required because the parameter shadows the property
                // inside apply.
                this.localPath = localPath
            }
        }
    }

    override fun toString(): String {
        return "CosResult(httpCode=$httpCode, httpMessage=$httpMessage, headers=$headers, accessUrl=$accessUrl, localPath=$localPath)"
    }


}
