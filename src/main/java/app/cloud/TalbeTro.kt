/*
 * Contract of the COS upload facade. Each process and createTask method turns a file, bitmap,
 * scaled bitmap, URL or CosConfig into a CosTask, which may be null. Transfers report through the
 * FileTransferListener, ProgressOptions or CosCallbacks object passed in. destroy ends the
 * service.
 */
package app.cloud

import android.content.Context
import android.graphics.Bitmap
import config.CosConfig
import coscallback.FileTransferListener
import java.io.File
import talbetro.CosCallbacks
import upload.ProgressOptions
import upload.task.CosTask

/**
 * The COS upload facade (CosFacade): avatar images, files by CosConfig, and object tags.
 */
interface TalbeTro {
    fun initialize(context: Context)

    /**
     * Takes a nullable bucket list and a switch for image handling.
     */
    fun configure(buckets: Array<String>?, enableImages: Boolean)

    fun clearKeys(buckets: Array<String>?)

    fun processFile(file: File?, taskOptions: FileTransferListener?): CosTask?

    fun processBitmap(bitmap: Bitmap?, taskOptions: FileTransferListener?): CosTask?

    fun processBitmapScaled(bitmap: Bitmap?, scaleFactor: Float, taskOptions: FileTransferListener?): CosTask?

    fun processUrl(url: String?, taskOptions: FileTransferListener?): CosTask?

    fun createTask(config: CosConfig, taskOptions: ProgressOptions?): CosTask?

    fun createTaskForConfig(config: CosConfig, taskOptions: FileTransferListener?): CosTask?

    fun upload(cosUrl: String, listener: CosCallbacks.DownloadCallback)

    fun download(cosUrl: String, listener: CosCallbacks.UploadCallback)

    fun uploadWithTags(cosUrl: String, tags: Map<String, String>, listener: CosCallbacks.TagsCallback)

    /**
     * The service's name as a string.
     */
    fun serviceName(): String

    fun destroy()
}
