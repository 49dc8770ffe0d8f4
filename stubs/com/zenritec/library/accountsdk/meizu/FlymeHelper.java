// Stand-in for the Meizu push channel (see VendorPushChannel).
package com.zenritec.library.accountsdk.meizu;

import com.zenritec.library.accountsdk.VendorPushChannel;

public class FlymeHelper extends VendorPushChannel {
    public FlymeHelper() {
        super("meizu");
    }
}
