/*
 * Starts avatar uploads as file or bitmap tasks after initialize has stored a context. Each call
 * builds a FileUploadTask or BitmapUploadTask, starts it and returns it. The current enabled flag
 * is passed in as the task's foreground argument. Atomic flags hold the enabled and initialized
 * states, and setEnabledFlag, initialize and destroy change them.
 */
package avatar.upload

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import com.zenritec.sdk.lib.utils.ToastUtils
import renvarex.BitmapUploadTask
import renvarex.FileUploadTask
import base.SyncListenerBase
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import upload.task.CosTask
import coscallback.FileTransferListener
import upload.UploadManager

@SuppressLint("StaticFieldLeak")
class AvatarUploadManager : UploadManager, SyncListenerBase {

    override fun getLogTag() = "IHRenvaRexAvatarManager"

    private var context: Context? = null;
    private val enabledFlag = AtomicBoolean(false)
    private val initialized = AtomicBoolean(false)

    fun setEnabledFlag(enabled: Boolean) {
        enabledFlag.set(enabled)
    }

    /**
     * While already initialized, further calls are ignored and the first context stays. destroy
     * clears only the flag, so the old context is kept until the next initialize replaces it.
     */
    override fun initialize(context: Context) {
        if (initialized.get()) {
            return
        }
        this.context = context
        initialized.set(true)
    }

    override fun destroy() {
        initialized.set(false)
    }

    override fun uploadFilePath(path: String?, listener: FileTransferListener?): CosTask? {
        // A null or empty path becomes a null file, which is passed to the task unchanged.
        return uploadFile(if (path.isNullOrEmpty()) null else File(path), listener)
    }

    override fun uploadFile(file: File?, listener: FileTransferListener?): CosTask? {
        if (!initialized.get()) {
            ToastUtils.show("please initialize firstly")
            return null
        }
        // If no context is held, this returns null without starting a task.
        val context = context ?: return null
        val foreground = enabledFlag.get()
        val task = FileUploadTask(context, foreground, file, listener)
        task.start()
        return task
    }

    override fun uploadBitmap(bitmap: Bitmap?, listener: FileTransferListener?): CosTask? {
        // Passes a scale of 1f, so the bitmap is handed to the task at its given size.
        return uploadBitmapScaled(bitmap, 1f, listener)
    }

    override fun uploadBitmapScaled(bitmap: Bitmap?, scale: Float, listener: FileTransferListener?): CosTask? {
        if (!initialized.get()) {
            ToastUtils.show("please initialize firstly")
            return null
        }
        val context = context ?: return null
        val foreground = enabledFlag.get()
        val task = BitmapUploadTask(context, foreground, bitmap, scale, listener)
        task.start()
        return task
    }

}
