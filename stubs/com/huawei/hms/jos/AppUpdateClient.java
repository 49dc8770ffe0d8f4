// Stands in for Huawei HMS's AppUpdateClient: asks AppGallery whether a newer version of the app is out. There
// is no AppGallery here, so every check answers (on the main thread) that there is no update (status 3, no
// update info); releaseCallBack drops a pending answer.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private CheckUpdateCallBack callBack;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        this.callBack = callBack;
        new Handler(Looper.getMainLooper()).post(() -> {
            CheckUpdateCallBack pending = this.callBack;
            if (pending != null) {
                pending.onUpdateInfo(new Intent().putExtra("status", 3));
            }
        });
    }

    public void releaseCallBack() {
        callBack = null;
    }

    /** Shows AppGallery's update dialog for an offered update; none is ever offered here. */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }
}
