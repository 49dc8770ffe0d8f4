/*
 * Turns a numeric COS failure code into a readable message for the caller to show or log. Only the
 * codes in the table have their own text.
 */
package app.transfer.state

/**
 * Codes and messages of the COS upload and tag failures.
 */
object CosErrorCode {
    /**
     * The numbering has gaps: 100002, 100012 and the other missing codes have no entry here.
     */
    private val messages = mapOf(
        100001 to "no service types configured",
        100003 to "file does not exist",
        100004 to "service type is ambiguous",
        100005 to "no credential for the service type",
        100006 to "service type is not supported",
        100010 to "failed to get the credentials",
        100011 to "not logged in",
        100014 to "failed to get the avatar credential",
        100015 to "avatar upload is disabled",
        100017 to "bitmap is null",
        100018 to "credential expired",
        100019 to "file is too large",
        100020 to "max file size is 0",
        100021 to "no bucket matches the url",
        100022 to "tags are empty or blank",
        100024 to "file is not an image",
    )

    /**
     * Any code not in the table, such as 100002 or 0, gets "unknown error".
     */
    @JvmStatic
    fun getMessage(code: Int): String = messages[code] ?: "unknown error"
}
