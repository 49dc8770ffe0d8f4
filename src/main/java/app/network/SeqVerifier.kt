/*
 * Checks that the _seq value sent with a request comes back inside the result object of a JSON
 * response. generateSeq builds a value; getRequestSeq reads it back from a Call's query string,
 * form body or JSON body; getResponseSeq reads it from the response text; isSeqMatched compares
 * the two.
 */
package app.network

import com.zenritec.sdk.lib.utils.JsonUtils
import okhttp3.Call
import okhttp3.FormBody
import okio.Buffer

/**
 * SEQ 校验工具类
 * 用于验证请求和响应的序列号是否匹配
 */
object SeqVerifier {
    /**
     * 生成序列号：当前时间戳后拼接一个四位随机数
     */
    fun generateSeq(): String {
        // The suffix comes from 1000..9999 inclusive, so it always has four digits; millis 1234
        // and random 5678 give "12345678".
        return System.currentTimeMillis().toString() + (1000..9999).random()
    }

    /**
     * 获取请求中的_seq字段
     * @param call OkHttp Call对象
     * @return 序列号字符串，如果获取失败返回null
     */
    fun getRequestSeq(call: Call): String? {
        val requestMethod = call.request().method
        var requestSeq: String? = null

        // Only the GET method reads the URL; every other method reads the body.
        when (requestMethod) {
            "GET" -> {
                // 从URL参数中获取_seq
                requestSeq = call.request().url.queryParameter("_seq")
            }
            else -> {
                // 非GET请求，尝试从表单或JSON参数中获取
                val requestBody = call.request().body
                if (requestBody is FormBody) {
                    val count = requestBody.size
                    for (i in 0 until count) {
                        if (requestBody.name(i) == "_seq") {
                            requestSeq = requestBody.value(i)
                            break
                        }
                    }
                } else if (requestBody != null) { // JSON post的情况
                    // Any body that is not a FormBody is treated as JSON: it is written into a
                    // Buffer and read back as UTF-8 text for parsing.
                    val buffer = Buffer()
                    requestBody.writeTo(buffer)
                    val body = buffer.readUtf8()
                    val bodyJson = JsonUtils.parseToMap(body)
                    if (bodyJson != null) {
                        // A JSON body without "_seq" leaves the value null.
                        requestSeq = bodyJson["_seq"]?.toString()
                    }
                }
            }
        }

        return requestSeq
    }

    /**
     * 从响应字符串中获取响应的_seq字段
     * @param responseString 响应字符串（JSON格式）
     * @return 响应序列号，如果获取失败返回null
     */
    fun getResponseSeq(responseString: String?): String? {
        val responseObj = JsonUtils.parseToMap(responseString)
            ?: return null

        // The result value is turned into text and parsed a second time, so _seq must sit one
        // level down, as in {"code":0,"result":{"_seq":"..."}}.
        val responseData = JsonUtils.parseToMap(responseObj["result"].toString())
        return responseData?.get("_seq")?.toString()
    }

    /**
     * 验证请求和响应的SEQ是否匹配
     * @param call OkHttp Call对象
     * @param responseString 响应字符串
     * @return 响应code不为0时返回true；否则SEQ匹配返回true，不匹配返回false
     */
    fun isSeqMatched(call: Call, responseString: String): Boolean {
        val code = JsonUtils.parseToMap(responseString)["code"]
        // Any code other than 0, including a missing one, counts as matched, so only responses
        // with code 0 are actually compared.
        if (code != 0) {
            return true
        }

        val requestSeq = getRequestSeq(call)
        val responseSeq = getResponseSeq(responseString)

        // Two nulls compare equal, so a request and a response that both lack _seq pass.
        return requestSeq == responseSeq
    }
}
