package app.parser

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zenritec.library.quamero.iflytek.result.Result

/** Reads the iFlytek evaluator's JSON result; null for no text or text that is not such a result. */
class ResultParser {
    fun parse(json: String?): Result? {
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, Result::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
