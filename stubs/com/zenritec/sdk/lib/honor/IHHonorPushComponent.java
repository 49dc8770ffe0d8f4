// Stand-in for the Honor push channel (see VendorPushChannel).
package com.zenritec.sdk.lib.honor;

import com.zenritec.library.accountsdk.VendorPushChannel;

public class IHHonorPushComponent extends VendorPushChannel {
    public IHHonorPushComponent() {
        super("honor");
    }
}
