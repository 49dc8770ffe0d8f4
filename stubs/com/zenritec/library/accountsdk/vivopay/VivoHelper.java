// Stand-in for the vivo push channel (see VendorPushChannel).
package com.zenritec.library.accountsdk.vivopay;

import com.zenritec.library.accountsdk.VendorPushChannel;

public class VivoHelper extends VendorPushChannel {
    public VivoHelper() {
        super("vivo");
    }
}
