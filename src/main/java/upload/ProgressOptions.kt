package upload

import coscallback.FileTransferListener

/**
 * An upload listener that is also told, before the upload starts, the local file and the URL the
 * object will have.
 */
interface ProgressOptions : FileTransferListener {
    fun onFileReady(localPath: String, url: String)
}
