package mask

/**
 * Hides the middle of a mobile number or the name part of an email address for display, e.g.
 * "13812345678" becomes "138****5678" and "alice@example.com" becomes "a***e@example.com".
 */
object MaskUtils {

    fun mask(value: String): String {
        val at = value.indexOf('@')
        if (at >= 0) {
            val name = value.substring(0, at)
            val masked = when {
                name.length <= 1 -> name + "***"
                name.length == 2 -> name.substring(0, 1) + "***"
                else -> name.substring(0, 1) + "***" + name.substring(name.length - 1)
            }
            return masked + value.substring(at)
        }
        if (value.length >= 7) {
            return value.substring(0, 3) + "****" + value.substring(value.length - 4)
        }
        return if (value.length <= 1) value else value.substring(0, 1) + "*".repeat(value.length - 1)
    }
}
