package com.zenritec.sdk.lib.thirdapi.channel;

import android.text.TextUtils;

/**
 * Account channel types (the channelType of an account, "1", "2", ...).
 */
public final class IHChannelType {

    private IHChannelType() {
    }

    /**
     * Channels 6 and 8 are the overseas identities (as IHAccountBean.isAbroad reads them).
     */
    public static boolean isOverseasChannel(String channelType) {
        return TextUtils.equals(channelType, "6") || TextUtils.equals(channelType, "8");
    }
}
