/*
 * Repeats TransferStatus's nine constants and mapping as a separate enum type, so values of the
 * two enums cannot be assigned or compared to each other.
 */
package app.transfer.state

import com.tencent.cos.xml.transfer.TransferState

enum class TransferStatusCopy {
    CONSTRAINED,
    WAITING,
    IN_PROGRESS,
    PAUSED,
    RESUMED_WAITING,
    COMPLETED,
    CANCELED,
    FAILED,
    UNKNOWN,
    ;

    companion object {
        fun fromTransferState(state: TransferState): TransferStatusCopy {
            // The mapping is one-to-one by name. Like TransferStatus, it relies on exhaustiveness
            // instead of an else branch, so both enums must change together with TransferState.
            return when (state) {
                TransferState.CONSTRAINED -> CONSTRAINED
                TransferState.WAITING -> WAITING
                TransferState.IN_PROGRESS -> IN_PROGRESS
                TransferState.PAUSED -> PAUSED
                TransferState.RESUMED_WAITING -> RESUMED_WAITING
                TransferState.COMPLETED -> COMPLETED
                TransferState.CANCELED -> CANCELED
                TransferState.FAILED -> FAILED
                TransferState.UNKNOWN -> UNKNOWN
            }
        }
    }
}
