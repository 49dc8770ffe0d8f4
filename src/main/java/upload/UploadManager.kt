package upload

import android.graphics.Bitmap
import coscallback.FileTransferListener
import java.io.File
import upload.task.CosTask

/**
 * Uploads images (a path, a file or a bitmap) to COS; each call returns the started task, or null.
 */
interface UploadManager {
    fun uploadFilePath(path: String?, listener: FileTransferListener?): CosTask?

    fun uploadFile(file: File?, listener: FileTransferListener?): CosTask?

    fun uploadBitmap(bitmap: Bitmap?, listener: FileTransferListener?): CosTask?

    fun uploadBitmapScaled(bitmap: Bitmap?, scale: Float, listener: FileTransferListener?): CosTask?
}
