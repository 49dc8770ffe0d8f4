package bulletin

import android.app.Activity
import android.os.Bundle
import app.account.callback.SuccessListener
import app.router2.Router
import app.webview.CloseListener
import bulletincallback.BulletinShowCallback
import bulletincallback.NewMessageCallback
import callback.holder.CallbackHolder
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.module.broadcast.bean.BroadcastRepo
import com.zenritec.sdk.module.broadcast.bean.Message
import com.zenritec.sdk.module.broadcast.db.BroadcastMessageDatabase
import com.zenritec.sdk.module.broadcast.ui.BroadcastActivity
import handler.MessageClickHandler

/**
 * The bulletin board's entry for the game and the web pages: opens and closes the board, tells
 * whether a message is unread, and shows the home pop-up message. The checks first fetch the
 * newest messages into the local database (without acknowledging them), then read it; a failed
 * fetch falls back to what the database holds. Callbacks run on the main thread.
 */
class MessageSoundManager private constructor() {

    /** Opens the board; [listener] hears when it closes. */
    fun showBulletinBoard(activity: Activity, listener: CloseListener?) {
        CallbackHolder.INSTANCE.setCallback(listener)
        BroadcastActivity.launch(activity)
    }

    /** Asks an open board to close; [listener] hears once the request is sent. */
    fun hideBulletinBoard(listener: CloseListener?) {
        Router.emit(CLOSE_ACTION, Bundle())
        listener?.onClose()
    }

    fun checkNewMessage(callback: NewMessageCallback) {
        refresh {
            val hasNew = !BroadcastMessageDatabase.getDatabase().getValidMessages().isNullOrEmpty()
            ThreadManager.post { callback.onResult(hasNew) }
        }
    }

    /**
     * Shows the newest unread pop-up message (show_mode 1) over [activity]: [showCallback] hears
     * whether one was shown, [closeCallback] when it closes.
     */
    fun showBulletinMessage(activity: Activity, showCallback: BulletinShowCallback?, closeCallback: CloseListener?) {
        refresh {
            val message: Message? = BroadcastMessageDatabase.getDatabase().findPopupMessage()
            ThreadManager.post {
                val shown = message != null && MessageClickHandler.show(activity, message, 1, closeCallback)
                showCallback?.onShow(shown)
            }
        }
    }

    /** The pages play no message sound of their own; each dialog stops its voice when it goes. */
    fun stop() {
    }

    private fun refresh(then: () -> Unit) {
        repo.loadMessage(null, object : SuccessListener {
            override fun onSuccess(message: ResultMessage?) {
                ThreadManager.postBackground { then() }
            }

            override fun onFail(message: FailMessage?) {
                ThreadManager.postBackground { then() }
            }
        })
    }

    companion object {
        const val CLOSE_ACTION = "ih_sdk_action_close_broadcast_activity"

        private val instance = MessageSoundManager()

        private val repo = BroadcastRepo()

        @JvmStatic
        fun getInstance(): MessageSoundManager = instance
    }
}
