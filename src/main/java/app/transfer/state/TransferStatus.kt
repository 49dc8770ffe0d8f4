/*
 * Mirrors the COS SDK's TransferState with an enum of the same nine constants. fromTransferState
 * maps each SDK constant to the constant of the same name.
 */
package app.transfer.state

import com.tencent.cos.xml.transfer.TransferState

enum class TransferStatus {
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
        fun fromTransferState(state: TransferState): TransferStatus {
            // This when has no else branch, so it compiles only while it covers every
            // TransferState constant. A constant that appears at runtime without recompiling
            // throws NoWhenBranchMatchedException.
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
