// Stands in for Umeng push's Huawei channel (org.android.agoo.huawei.HuaWeiRegister, not served here): it
// registers the device with HMS push for Umeng. HMS Core's push service is not on this device, so there is
// nothing to register with.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
