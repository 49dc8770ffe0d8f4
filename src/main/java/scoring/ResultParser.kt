package scoring

import com.zenritec.library.quamero.bean.SEPhoneme
import com.zenritec.library.quamero.bean.SEWord
import org.json.JSONObject

/**
 * Reads a scoring engine's result JSON: the overall score under "all_score", and the words under "words", each
 * {"word", "score", "phones": [{"phone", "score"}]}.
 */
object ResultParser {
    /** The overall score, truncated ("87.6" gives 87); 0 when the JSON or the score is missing. */
    @JvmStatic
    fun parseScore(json: String?): Int {
        if (json.isNullOrEmpty()) return 0
        return try {
            JSONObject(json).optString("all_score").toFloat().toInt()
        } catch (e: Exception) {
            0
        }
    }

    @JvmStatic
    fun parseWords(json: String?): List<SEWord> {
        if (json.isNullOrEmpty()) return emptyList()
        val words = try {
            JSONObject(json).optJSONArray("words")
        } catch (e: Exception) {
            null
        } ?: return emptyList()
        return (0 until words.length()).mapNotNull { words.optJSONObject(it) }.map { word ->
            val phones = word.optJSONArray("phones")
            SEWord(word.optString("word"), word.optDouble("score", 0.0).toInt(),
                phones?.let { p -> (0 until p.length()).mapNotNull { p.optJSONObject(it) }
                    .map { SEPhoneme(it.optString("phone"), it.optDouble("score", 0.0).toInt()) } })
        }
    }
}
