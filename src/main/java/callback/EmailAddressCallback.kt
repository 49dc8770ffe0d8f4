package callback

/**
 * Hands an email page's result to its host screen: the address and the step's extra value (a
 * password, a verify code, or null).
 */
interface EmailAddressCallback {
    fun onResult(email: String, data: String?)
}
