/*
 * Maps fixed numeric error codes to Chinese messages; any other code yields a generic text with
 * the code appended.
 */
package app.error

class ErrorMessages {
    companion object {
        const val NOT_LOGGED_IN_CODE = 1000001

        private val messages = mutableMapOf(
            NOT_LOGGED_IN_CODE to "未登录",
            102 to "参数错误",
            100005 to "不支持该支付渠道",
            100006 to "操作过于频繁"
        )

        fun messageOf(code: Int): String {
            return messages[code] ?: ("未知异常$code")
        }
    }
}
