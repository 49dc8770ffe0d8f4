// Stands in for Huawei HMS's StartIapActivityResult: opens the store page.
package com.huawei.hms.iap.entity;

import android.content.Context;
import android.content.Intent;

public class StartIapActivityResult {
    private final Intent page;

    public StartIapActivityResult(Intent page) {
        this.page = page;
    }

    public void startActivity(Context context) {
        context.startActivity(page);
    }
}
