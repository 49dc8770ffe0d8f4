// Stand-in for the Xiaomi push channel (see VendorPushChannel).
package com.zenritec.library.accountsdk.xiaomi.app;

import com.zenritec.library.accountsdk.VendorPushChannel;

public class XiaomiAppHelper extends VendorPushChannel {
    public XiaomiAppHelper() {
        super("xiaomi");
    }
}
