package app.error

/**
 * Errors of sending images or text from native code into the H5 page on top: the top activity is
 * not a web page, an image path could not be encoded, or a bitmap could not be encoded.
 */
enum class WebErrorCode(private val code: Int, private val message: String) {
    SEND_DATA_TO_WEB_TOP_ACTIVITY_NOT_WEB_ERROR(-1001, "top activity is not a web page"),
    SEND_DATA_TO_WEB_IMAGE_PATH_ERROR(-1002, "image path could not be encoded"),
    SEND_DATA_TO_WEB_BITMAP_ERROR(-1003, "bitmap could not be encoded");

    fun code(): Int = code

    fun message(): String = message
}
