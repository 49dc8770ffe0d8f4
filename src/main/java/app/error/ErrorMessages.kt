package app.error

class ErrorMessages {
    companion object {
        const val NOT_LOGGED_IN_CODE = 1000001

        private val messages = mutableMapOf(NOT_LOGGED_IN_CODE to "未登录")

        /**
         * Unknown codes fall back to a generic text with the code appended, so this never returns
         * null.
         */
        fun messageOf(code: Int): String {
            return messages[code] ?: ("未知异常$code")
        }
    }
}
