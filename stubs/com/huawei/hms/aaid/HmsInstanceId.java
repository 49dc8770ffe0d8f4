// Stands in for Huawei HMS's HmsInstanceId (push tokens). HMS Core's push service is not on this device, so
// getToken fails as it does without it (907135000, HMS Core not available).
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(new Status(907135000, "HMS Core push service not available"));
    }
}
