package scoring

import com.zenritec.library.quamero.bean.SEWord

/**
 * The word-weighted score: the mean of the word scores, each weighted by its weight in the map (1 when absent; a
 * word with one trailing non-word character, "apple.", also takes the weight of "apple"), truncated. Scores 80 and
 * 60 with weights 2 and 1 give 73. No words give 0.
 */
object OverallScorer {
    @JvmStatic
    fun score(words: List<SEWord>?, weights: Map<String, Double>?): Number {
        if (words.isNullOrEmpty()) return 0
        var total = 0.0
        var weightSum = 0.0
        for (word in words) {
            val weight = weights?.get(word.text)
                ?: if (Regex(".*\\W$").matches(word.text)) weights?.get(word.text.dropLast(1)) ?: 1.0 else 1.0
            total += weight * word.score
            weightSum += weight
        }
        return if (weightSum == 0.0) 0 else (total / weightSum).toInt()
    }
}
