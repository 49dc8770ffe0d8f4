package privacyutils

/**
 * Masks a phone number for display: the middle digits become '*', keeping the first three and the
 * last four (e.g. 13812345678 → 138****5678); a number of seven digits or fewer is shown as it is.
 */
object PhoneMasker {

    fun mask(phone: String): String {
        if (phone.length <= 7) {
            return phone
        }
        return phone.substring(0, 3) + "*".repeat(phone.length - 7) + phone.substring(phone.length - 4)
    }
}
