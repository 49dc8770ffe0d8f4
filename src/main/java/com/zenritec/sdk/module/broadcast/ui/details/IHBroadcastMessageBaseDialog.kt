/*
 * Base full-screen dialog for broadcast messages. onCreate reads the Message from the arguments
 * and marks it acked in the database on a background thread, and builds the view model and browser
 * launcher that subclasses use. Background music plays from onResume until onPause. System bars
 * are hidden on start and again on dismiss, and closeCallback fires in onDestroy.
 */
package com.zenritec.sdk.module.broadcast.ui.details

import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import app.webview.BrowserLauncher

import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.module.broadcast.R
import com.zenritec.sdk.module.broadcast.bean.Message
import com.zenritec.sdk.module.broadcast.db.BroadcastMessageDatabase
import com.zenritec.sdk.module.broadcast.viewModel.MessageDetailsViewModel

import bulletin.MessageSoundManager

import app.webview.CloseListener as CloseCallback

open class IHBroadcastMessageBaseDialog : DialogFragment() {
    //消息
    open var message: Message? = null

    //消息是来自首页的
    open var isHomeMessage: Int = 0

    /**
     * 消息详情页ViewModel
     */
    open var messageDetailsViewModel: MessageDetailsViewModel? = null

    //关闭的回调
    open var closeCallback: CloseCallback? = null

    //scheme helper
    open var schemeHelp: BrowserLauncher? = null

    //背景音乐播放器
    private var bgmPlayer: MediaPlayer? = null

    /// 是否隐藏知道了按钮
    open fun isHideKnowButton() = message?.content?.let {
        // The button is hidden only when show_redir_btn is 0; a null message or content gives
        // false and keeps it.
        it.show_redir_btn == 0
    } ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run in onCreate, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        //初始化viewModel
        messageDetailsViewModel = ViewModelProvider(this)[MessageDetailsViewModel::class.java]
        activity?.let { schemeHelp = BrowserLauncher(it) }

        //获取Arguments，拿到Message
        arguments?.let {
            @Suppress("DEPRECATION")
            val msg: Message = it.getSerializable("message") as Message
            message = msg
            message?.let { message ->
                ThreadManager.postBackground {
                    // Sets acked to 1 on the same Message instance the dialog holds, then persists
                    // it off the main thread.
                    message.acked = 1
                    BroadcastMessageDatabase.getDatabase().updateMessage(message)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onPause has already released and cleared the player, so these calls normally do nothing
        // here.
        bgmPlayer?.stop()
        bgmPlayer?.release()
        closeCallback?.onClose()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The flags are reapplied on dismiss so the system bars stay hidden once this dialog
        // closes.
        hideNavigationBar()

        // 停止message音效
        MessageSoundManager.getInstance().stop()
    }

    /**
     * 调整状态栏和导航栏的显示和隐藏
     */
    @Suppress("DEPRECATION")
    private fun hideNavigationBar() {
        val decorView: View? = dialog?.window?.decorView
        // ORs the layout flags, which let content extend under the bars, with the hide and
        // immersive-sticky flags, which keep the bars hidden until the user swipes.
        var uiVisibility: Int = 0
        uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
        uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView?.systemUiVisibility = uiVisibility
    }

    override fun onResume() {
        super.onResume()
        // A message without a voice creates no player.
        val voice = message?.content?.voice ?: return
        bgmPlayer = MediaPlayer()
        bgmPlayer?.setDataSource(voice.url)
        // Playback starts only after asynchronous preparation, so the UI thread is not blocked.
        bgmPlayer?.setOnPreparedListener {
            bgmPlayer?.start()
        }
        bgmPlayer?.prepareAsync()
    }

    override fun onPause() {
        super.onPause()
        // The player is released on pause; onResume makes a new one.
        bgmPlayer?.release()
        // Clearing the field keeps onDestroy from touching a released player and lets onResume
        // build a new one.
        bgmPlayer = null
    }

    override fun onStart() {
        super.onStart()
        // The flags are applied on every start, because the window exists by then.
        hideNavigationBar()
    }
}
