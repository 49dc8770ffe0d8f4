/*
 * Maps pay channel keys to display labels through a static table that is filled once when the
 * class loads.
 */
package app.pay3;

import com.zenritec.sdk.lib.pay.api.model.IHPayType;

import java.util.HashMap;

public class PayChannelNames {

    public static final HashMap<String, String> channelNames = new HashMap<>(16);

    static {
        channelNames.put("weixin", "微信");
        channelNames.put("alipay", "支付宝");
        channelNames.put("wxqr", "微信二维码");
        channelNames.put("vivo", "Vivo");
        channelNames.put("oppo", "Oppo");
        channelNames.put("meizu", "meizu");
        channelNames.put("xiaomi", "小米");
        channelNames.put("xiaomiott", "小米OTT");
        channelNames.put("xiaomilocal", "小米音箱");
        channelNames.put("baidushow", "小度");
    }

    /**
     * HashMap.get returns null for any key not put in the static block, for example "unicomott" or
     * "amazon", so callers must handle a missing label.
     */
    public static String getChannelName(@IHPayType.Channel String channel) {
        return channelNames.get(channel);
    }
}
