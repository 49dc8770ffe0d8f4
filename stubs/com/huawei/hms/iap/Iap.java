// Stands in for Huawei HMS's IAP entry (com.huawei.hms.iap.Iap, from Huawei's Maven, not served here).
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
