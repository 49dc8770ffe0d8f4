// Stands in for Huawei HMS's ConsumeOwnedPurchaseResult.
package com.huawei.hms.iap.entity;

/**
 * Unlike HMS's class, this carries no consumed purchase data or signature.
 */
public class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String errMsg;

    public ConsumeOwnedPurchaseResult(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() { return returnCode; }
    public String getErrMsg() { return errMsg; }
}
