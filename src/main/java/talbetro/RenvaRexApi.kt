/*
 * Starts COS uploads from a CosConfig with either a ProgressOptions or a FileTransferListener;
 * both may be null, and so may the returned task.
 */
package talbetro

import config.CosConfig
import coscallback.FileTransferListener
import upload.ProgressOptions
import upload.task.CosTask

/**
 * Starts COS file uploads from a CosConfig.
 */
interface RenvaRexApi {
    fun createUploadTask(cosConfig: CosConfig, callback: ProgressOptions?): CosTask?

    fun createUploadTaskWithCallback(cosConfig: CosConfig, callback: FileTransferListener?): CosTask?

    fun getSdkVersion(): String
}
