package talbetro

import com.zenritec.sdk.lib.cos.bean.CosResult

/**
 * Listeners of the COS object tag calls.
 */
interface CosCallbacks {
    /** Tags deleted. */
    interface UploadCallback : FailureCallback {
        fun onSuccess(result: CosResult)
    }

    /** Tags read. */
    interface DownloadCallback : FailureCallback {
        fun onSuccess(result: CosResult, tags: Map<String, String>)
    }

    /** Tags written. */
    interface TagsCallback : FailureCallback {
        fun onSuccess(result: CosResult)
    }
}
