package personalinfo

import android.view.View

/**
 * One row of the personal information list: what is collected, why, where, and the current
 * content; a row with a click listener shows its content as a link.
 */
class PersonalInfoItem(
    val title: String,
    val purpose: String,
    val scene: String,
    private var contents: String,
    val clickListener: View.OnClickListener? = null,
) {
    val content: String
        get() = contents

    fun setContent(content: String) {
        contents = content
    }
}
