/*
 * Gives one process-wide entry point to cloud storage work by forwarding each call to one of three
 * collaborators: an upload manager for config-built tasks, an avatar image processor for files,
 * bitmaps and paths, and a transfer manager for object tag requests. initialize must run first so
 * each collaborator gets the Context, and an AtomicBoolean stops it from repeating that setup
 * until destroy clears the flag. configure gives the upload and transfer managers the same bucket
 * list.
 */
package app.cloud

import android.content.Context
import android.graphics.Bitmap
import avatar.upload.AccountSession
import avatar.upload.AvatarUploadManager
import com.zenritec.sdk.lib.cos.manager.IHRenvaRexManager
import config.CosConfig
import cos.RealTalbeTro
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import talbetro.CosCallbacks
import upload.ProgressOptions
import coscallback.FileTransferListener
import upload.task.CosTask

internal class CosFacade : TalbeTro {
    private val uploadManager = IHRenvaRexManager()
    private val imageProcessor = AvatarUploadManager()
    private val transferManager = RealTalbeTro()
    private var initialized = AtomicBoolean(false)

    override fun initialize(context: Context) {
        // A repeated call returns here, so the collaborators and the account listener are set up
        // once per initialize and destroy cycle.
        if (initialized.get()) {
            return
        }

        // 初始化各组件
        uploadManager.initialize(context)
        imageProcessor.initialize(context)
        transferManager.init(context)

        AccountSession.registerAccountListener()

        // The flag is set only after every step has finished, so if one throws, it stays false and
        // a later call reruns the whole sequence.
        initialized.set(true)
    }

    override fun configure(buckets: Array<String>?, enableImages: Boolean) {
        uploadManager.setServiceTypes(buckets)
        transferManager.setServiceTypes(buckets)
        imageProcessor.setEnabledFlag(enableImages)
    }

    /**
     * Resets the bucket list on both managers as configure does, but leaves the image processor's
     * enabled flag as it was.
     */
    override fun clearKeys(buckets: Array<String>?) {
        uploadManager.setServiceTypes(buckets)
        transferManager.setServiceTypes(buckets)
    }

    override fun processFile(file: File?, taskOptions: FileTransferListener?): CosTask? {
        return imageProcessor.uploadFile(file, taskOptions)
    }

    override fun processBitmap(bitmap: Bitmap?, taskOptions: FileTransferListener?): CosTask? {
        return imageProcessor.uploadBitmap(bitmap, taskOptions)
    }

    override fun processBitmapScaled(
        bitmap: Bitmap?,
        scaleFactor: Float,
        taskOptions: FileTransferListener?
    ): CosTask? {
        return imageProcessor.uploadBitmapScaled(bitmap, scaleFactor, taskOptions)
    }

    override fun processUrl(url: String?, taskOptions: FileTransferListener?): CosTask? {
        return imageProcessor.uploadFilePath(url, taskOptions)
    }

    override fun createTask(config: CosConfig, taskOptions: ProgressOptions?): CosTask? {
        return uploadManager.createUploadTask(config, taskOptions)
    }

    override fun createTaskForConfig(config: CosConfig, taskOptions: FileTransferListener?): CosTask? {
        return uploadManager.createUploadTaskWithCallback(config, taskOptions)
    }

    override fun upload(cosUrl: String, listener: CosCallbacks.DownloadCallback) {
        // Hands the URL and listener to the transfer manager's getObjectTags; any result comes
        // back through the callback, not a return value.
        transferManager.getObjectTags(cosUrl, listener)
    }

    override fun download(cosUrl: String, listener: CosCallbacks.UploadCallback) {
        transferManager.deleteObjectTags(cosUrl, listener)
    }

    override fun uploadWithTags(
        cosUrl: String,
        tags: Map<String, String>,
        listener: CosCallbacks.TagsCallback
    ) {
        transferManager.putObjectTags(cosUrl, tags, listener)
    }

    override fun serviceName(): String {
        return CosFacade::class.java.simpleName
    }

    override fun destroy() {
        imageProcessor.destroy()
        uploadManager.destroy()
        initialized.set(false)
    }

    // 单例实现
    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it on
         * the unlocked first check.
         */
        @Volatile
        private var instance: TalbeTro? = null

        @JvmStatic
        fun get(): TalbeTro {
            // The unlocked check skips the lock once the instance exists, and the second check
            // inside the lock keeps two threads that both saw null from creating two instances.
            if (instance == null) {
                synchronized(CosFacade::class.java) {
                    if (instance == null) {
                        instance = CosFacade()
                    }
                }
            }
            return instance!!
        }
    }
}
