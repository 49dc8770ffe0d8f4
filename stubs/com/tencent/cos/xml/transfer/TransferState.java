// Stands in for the Tencent COS SDK (not served by a registry): the states of a transfer.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    CONSTRAINED,
    WAITING,
    IN_PROGRESS,
    PAUSED,
    RESUMED_WAITING,
    COMPLETED,
    CANCELED,
    FAILED,
    UNKNOWN
}
