// Stands in for Huawei HMS's IsEnvReadyResult: the IAP environment is usable.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    public int getReturnCode() {
        return 0;
    }
}
