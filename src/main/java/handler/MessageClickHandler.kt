package handler

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.webview.CloseListener
import com.zenritec.sdk.module.broadcast.bean.Message
import com.zenritec.sdk.module.broadcast.ui.details.IHAnimationMessageDialog
import com.zenritec.sdk.module.broadcast.ui.details.IHBroadcastMessageBaseDialog
import com.zenritec.sdk.module.broadcast.ui.details.IHCustomAnimationMessageDialog
import com.zenritec.sdk.module.broadcast.ui.details.IHImageAndTextMessageDialog
import com.zenritec.sdk.module.broadcast.ui.details.IHVersionMessageDialog

/**
 * Opens a message's detail dialog. The dialog follows from what the message holds: an animation
 * with a title or button image plays in the animation dialog, one without them full screen; a
 * detail that is a JSON list is a version note; anything else is image and text.
 */
object MessageClickHandler {

    @JvmStatic
    fun handleClick(activity: Activity, message: Message) {
        show(activity, message, 0, null)
    }

    /** Shows the dialog for [message]; false when [activity] can't hold one. */
    @JvmStatic
    fun show(activity: Activity, message: Message, isHomeMessage: Int, closeCallback: CloseListener?): Boolean {
        val fragmentActivity = activity as? FragmentActivity ?: return false
        if (fragmentActivity.isFinishing || fragmentActivity.supportFragmentManager.isStateSaved) {
            return false
        }
        val dialog = dialogFor(message)
        dialog.arguments = Bundle().apply { putSerializable("message", message) }
        dialog.isHomeMessage = isHomeMessage
        dialog.closeCallback = closeCallback
        dialog.show(fragmentActivity.supportFragmentManager, "broadcast_message_${message.uuid}")
        return true
    }

    private fun dialogFor(message: Message): IHBroadcastMessageBaseDialog {
        val animation = message.content.animation
        if (animation != null) {
            return if (animation.title_image_url.isNullOrEmpty() && animation.button_image_url.isNullOrEmpty()) {
                IHCustomAnimationMessageDialog()
            } else {
                IHAnimationMessageDialog()
            }
        }
        return if (message.content.detail?.trim()?.startsWith("[") == true) {
            IHVersionMessageDialog()
        } else {
            IHImageAndTextMessageDialog()
        }
    }
}
