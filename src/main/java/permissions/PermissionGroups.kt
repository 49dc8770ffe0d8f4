/*
 * Holds a fixed table of permission names, one inner array per group, which callers read through
 * getGroups; a permission's group is the inner array that contains it.
 */
package permissions

/**
 * The runtime (dangerous) permissions of Android, by the permission group that the system grants
 * together.
 */
object PermissionGroups {

    /**
     * Twelve groups of one to six names each; the storage pair and the two media groups are kept
     * apart, and voicemail is the only name outside the android.permission prefix.
     */
    private val groups: Array<Array<String>> = arrayOf(
        arrayOf("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"),
        arrayOf("android.permission.CAMERA"),
        arrayOf(
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS"
        ),
        arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
        arrayOf("android.permission.RECORD_AUDIO"),
        arrayOf(
            "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.USE_SIP"
        ),
        arrayOf("android.permission.BODY_SENSORS"),
        arrayOf(
            "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"
        ),
        arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
        arrayOf("android.permission.READ_MEDIA_AUDIO"),
        arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"),
        arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
    )

    /**
     * Returns the held array itself, not a copy, so a write through it changes the table for every
     * later caller.
     */
    fun getGroups(): Array<Array<String>> = groups
}
