// Stand-in for the OPPO push channel (see VendorPushChannel).
package com.zenritec.library.accountsdk.oppo;

import com.zenritec.library.accountsdk.VendorPushChannel;

public class OppoHelper extends VendorPushChannel {
    public OppoHelper() {
        super("oppo");
    }
}
