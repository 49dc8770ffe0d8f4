// Stands in for Huawei HMS's JosApps (app update through AppGallery, from Huawei's Maven, not served here).
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {
    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
