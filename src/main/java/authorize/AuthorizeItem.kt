package authorize

import androidx.annotation.StringRes
import com.zenritec.sdk.module.privacy.R

/**
 * The system permissions the privacy centre lists with a switch (AuthorizeDetailFragment, argument
 * PARAM_PERMISSION): the name shown, the short name used in the detail title, the detail text and
 * the permissions of the group.
 */
enum class AuthorizeItem(
    @StringRes val title: Int,
    @StringRes val subTitle: Int,
    @StringRes val detail: Int,
    val permissionGroup: Array<String>
) {
    CAMERA(
        R.string.authorize_camera_title, R.string.authorize_camera_sub_title, R.string.authorize_camera_detail,
        arrayOf("android.permission.CAMERA")
    ),
    MICROPHONE(
        R.string.authorize_microphone_title, R.string.authorize_microphone_sub_title,
        R.string.authorize_microphone_detail, arrayOf("android.permission.RECORD_AUDIO")
    ),
    STORAGE(
        R.string.authorize_storage_title, R.string.authorize_storage_sub_title, R.string.authorize_storage_detail,
        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
    ),
    BLUETOOTH(
        R.string.authorize_bluetooth_title, R.string.authorize_bluetooth_sub_title,
        R.string.authorize_bluetooth_detail, arrayOf("android.permission.BLUETOOTH_CONNECT")
    )
}
