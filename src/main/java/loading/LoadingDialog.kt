/*
 * Wraps a lazily built AlertDialog showing a full-window loading layout, and can dismiss itself
 * after a timeout. Instances come only from create. showWithCallback and dismiss both post their
 * work to the UI thread through ThreadManager. showFor adds a DismissTimer before showing. This
 * instance is the dialog's dismiss listener: it tears down the timer and callbacks, forwards the
 * event to the caller's listener and detaches itself, and showInternal attaches it again on the
 * next show.
 */
package loading

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.graphics.Color
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.ThreadManager
import com.zenritec.sdk.lib.R

class LoadingDialog private constructor(val context: Context) : OnDismissListener {
    private var dialog: AlertDialog? = null
    private var progressBar: ProgressBar? = null
    private var dismissListener: OnDismissListener? = null
    private var showCallback: ((LoadingDialog) -> Unit)? = null
    private var timeoutCallback: (() -> Unit)? = null
    private var contentView: View? = null
    private var countDownTimer: CountDownTimer? = null

    fun dismiss() {
        ThreadManager.runOnUiThread { dismissInternal(this) }
    }

    /**
     * Stays false until the dialog has been built by a first show.
     */
    val isShowing: Boolean
        get() = dialog?.isShowing ?: false

    @JvmOverloads
    fun showWithCallback(cancelable: Boolean = true, listener: OnDismissListener? = null, callback: ((LoadingDialog) -> Unit)? = null): LoadingDialog {
        ThreadManager.runOnUiThread { showInternal(this, cancelable, listener, callback) }
        return this
    }

    /**
     * Cancelling the timer here stops an early dismissal from later firing the timeout callback.
     * Removing this listener means showInternal must set it again before each show.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        countDownTimer?.cancel()
        countDownTimer = null
        timeoutCallback = null
        showCallback = null
        dismissListener?.onDismiss(dialog)
        this.dialog?.setOnDismissListener(null)
    }

    @JvmOverloads
    fun showFor(cancelable: Boolean = true, listener: OnDismissListener? = null, callback: ((LoadingDialog) -> Unit)? = null, millis: Long, timeoutCallback: (() -> Unit)? = null): LoadingDialog {
        if (dialog?.isShowing == true) return this

        if (millis > 0) {
            // The timer starts before the show is posted. If showInternal then bails out for a
            // finishing activity, the timer still fires: dismiss does nothing because nothing is
            // showing, and timeoutCallback still runs.
            countDownTimer = DismissTimer(millis, this, timeoutCallback)
            countDownTimer?.start()
        }
        // The timer keeps its own reference to the callback, so clearing this field in onDismiss
        // does not stop it. Only cancelling the timer does.
        this.timeoutCallback = timeoutCallback

        return showWithCallback(cancelable, listener, callback)
    }

    private fun createDialog(context: Context, cancelable: Boolean) {
        // The dialog is built only once, so the cancelable value from the first show sticks and
        // later calls cannot change it.
        if (dialog == null) {
            dialog = AlertDialog.Builder(context, R.style.ZenriTecThemeLoadingDialog)
                .setCancelable(cancelable)
                .create()
        }

        if (contentView == null) {
            contentView = LayoutInflater.from(context)
                .inflate(R.layout.zenritec_sdk_widget_base_loading, null)
        }

        LogUtils.debug("LoadingDialog", "createDialog ${dialog}, ${contentView}")
    }

    /**
     * Using millis as both the total time and the tick interval means onTick does no work and
     * onFinish runs once, after millis.
     */
    private class DismissTimer(millis: Long, val loading: LoadingDialog, val callback: (() -> Unit)?) : CountDownTimer(millis, millis) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            loading.dismiss()
            callback?.invoke()
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): LoadingDialog {
            return LoadingDialog(context)
        }

        private fun dismissInternal(loading: LoadingDialog) {
            // Any throwable from dismissing, for example when the window is already gone, is
            // swallowed so that dismiss never propagates an error.
            try {
                if (loading.isShowing) {
                    loading.dialog?.dismiss()
                }
            } catch (t: Throwable) {
            }
            LogUtils.debug("LoadingDialog", "dismiss")
        }

        private fun showInternal(loading: LoadingDialog, cancelable: Boolean, listener: OnDismissListener?, callback: ((LoadingDialog) -> Unit)?) {
            if (loading.dialog?.isShowing == true) {
                return
            }

            loading.createDialog(loading.context, cancelable)

            val ctx = loading.context
            // Showing a dialog for a finishing or destroyed activity is skipped. The dialog and
            // content view are still built by the createDialog call just above.
            if (ctx is Activity) {
                if (ctx.isFinishing || ctx.isDestroyed) {
                    return
                }
            }

            loading.dismissListener = listener
            loading.showCallback = callback

            val dialog = loading.dialog ?: return
            LogUtils.debug("LoadingDialog", "start show")
            dialog.setOnDismissListener(loading)
            dialog.show()

            // The content is set after show(), because AlertDialog installs its own layout while
            // it is first being shown and would replace content set earlier. (-1, -1) is
            // MATCH_PARENT in both directions.
            loading.contentView?.let { view ->
                loading.dialog?.setContentView(view, ViewGroup.LayoutParams(-1, -1))
                loading.contentView?.setBackgroundColor(Color.TRANSPARENT)
                loading.progressBar = loading.contentView?.findViewById(R.id.pb_loading)
                loading.progressBar?.visibility = View.VISIBLE
                // When cancelable, a tap anywhere on the full-window content dismisses the dialog.
                // Otherwise a listener left over from an earlier show is cleared.
                if (cancelable) {
                    loading.contentView?.setOnClickListener { loading.onContentClick(it) }
                } else {
                    loading.contentView?.setOnClickListener(null)
                }
            }

            // Runs on the UI thread after the dialog is visible, and is skipped when any early
            // return above fired.
            callback?.invoke(loading)
        }
    }

    private fun onContentClick(v: View?) {
        dismiss()
    }
}
