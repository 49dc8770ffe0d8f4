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

    /**
     * The channels whose accounts sign in through another platform: WeChat 3, QQ 4, Huawei 9, vivo 10,
     * oppo 11, bbk 20, honor 22, lenovo 23, seewo 25.
     */
    public static boolean isThirdPartyChannel(String channelType) {
        for (String channel : new String[]{"3", "4", "9", "10", "11", "20", "22", "23", "25"}) {
            if (TextUtils.equals(channelType, channel)) {
                return true;
            }
        }
        return false;
    }
}
