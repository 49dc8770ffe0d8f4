/*
 * Replaces every character that is neither a letter nor a digit with an underscore.
 */
package util.text

object NameSanitizer {
    private val nonLetterPattern = Regex("[^\\p{L}\\p{Digit}]")

    /**
     * 将字符串中非数字、非字母替换为"_"
     */
    @JvmStatic
    fun sanitize(name: String): String {
        // Every match is replaced, so "a b-c" becomes "a_b_c".
        return name.replace(nonLetterPattern, "_")
    }
}
